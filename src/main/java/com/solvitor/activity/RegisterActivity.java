/*
 * Registers a new account from three inputs: sex from a radio group, birthday from a date wheel,
 * and province and city. The province and city are either prefilled from MeetLocation or picked in
 * a city wheel. A tap on submit runs the checks in doRegister, then submit sends the request, and
 * mRegisterReceiver turns the outcome into a message for mHandler. On success the handler saves
 * the returned user, opens CompleteUserDataActivity, finishes, and registers a JPush alias and
 * tags. mAliasCallback retries that registration every 60 seconds through the same handler while
 * the push service reports a timeout.
 */
package com.solvitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.DateUtil;
import cn.evledex.android.library.util.EvtLog;

import com.solvitor.R;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.RegisterResponse;
import com.solvitor.utils.MeetConstants;
import com.solvitor.utils.MeetLocation;
import com.solvitor.utils.StringTools;
import com.solvitor.utils.SystemConfig;
import com.solvitor.utils.TelephoneUtil;
import com.solvitor.widget.BaseWheel;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.DialogTool;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class RegisterActivity extends BaseTaskActivity implements View.OnClickListener {
    private final static String TAG = "RegisterActivity";
    private TextView mTxtAge;
    private TextView mTxtLocation;
    private TextView mTxtPrivacy;
    private TextView mTxtClause;
    private Button mRegisterBtn;
    private RadioGroup mSexRaGroup;

    private UserBean mUser;
    private int mSex;
    private String mAge;
    private String mProvince;
    private String mCity;
    private RegisterResponse mResponse;
    private MeetLocation mLocation;
    /**
     * Last known province and city pair, with index 0 the province and index 1 the city. It seeds
     * the city dialog and is replaced by each pick.
     */
    private String[] mDefaultCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        enableTitleBar();
        setTitleText(R.string.txt_title_register);

        findViews();
        init();
    }

    /**
     * Fills the location only when an earlier fix exists. Otherwise it starts locating and leaves
     * the location text unchanged, so doRegister rejects it until a city is picked.
     */
    private void init() {
        mLocation = MeetLocation.getInstance(this);
        if (!mLocation.locateSuccess){
            mLocation.startLocate();
        }else {
            mDefaultCity = mLocation.getProvinceCity();
            // A null pair leaves mProvince, mCity and the location text untouched.
            if (mDefaultCity != null){
                mProvince = mDefaultCity[0];
                mCity = mDefaultCity[1];
                mTxtLocation.setText(mProvince + " " + mCity);
            }
        }
    }

    private void findViews() {
        mTxtAge = (TextView) findViewById(R.id.txt_age);
        mTxtLocation = (TextView) findViewById(R.id.txt_location);
        mTxtPrivacy = (TextView) findViewById(R.id.txt_privacy);
        mTxtClause = (TextView) findViewById(R.id.txt_clause);
        mRegisterBtn = (Button) findViewById(R.id.btn_register_submit);
        mSexRaGroup = (RadioGroup) findViewById(R.id.radio_group_genger);

        mTxtAge.setOnClickListener(this);
        findViewById(R.id.layout_location).setOnClickListener(this);
        mTxtPrivacy.setOnClickListener(this);
        mTxtClause.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        
        // 设置下划线
        SpannableString spanStr = new SpannableString(mTxtPrivacy.getText());
        // The underline span runs from index 0 to the full text length, so the whole label is
        // underlined.
        spanStr.setSpan(new UnderlineSpan(), 0, mTxtPrivacy.getText().toString().length(), 8);
        mTxtPrivacy.setText(spanStr);
        
        SpannableString spanStr1 = new SpannableString(mTxtClause.getText());
        spanStr1.setSpan(new UnderlineSpan(), 0, mTxtClause.getText().toString().length(), 8);
        mTxtClause.setText(spanStr1);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.txt_age) {
            // The birthday wheel opens on today's date moved back 25 years.
            final Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, -25);

            DialogTool.buildDateWheelDialog(this, 
                    getString(R.string.txt_birthday_select), 
                    cal, 
                    new BaseWheel.OnWheelDateChangedListener() {
                        
                        @Override
                        public void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
                            // The picked date is written back as yyyy-MM-dd text. doRegister later
                            // reads this label as the birthday, so the label doubles as the stored
                            // value.
                            Calendar cld = Calendar.getInstance();
                            cld.set(Calendar.YEAR, year);
                            cld.set(Calendar.MONTH, monthOfYear);
                            cld.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            
                            String birthDay = DateUtil.getDateToString(cld.getTime(), "yyyy-MM-dd");
                            mTxtAge.setText(birthDay);
                        }
                    })
                    .show();
        
        } else if (id == R.id.layout_location) {
            
            DialogTool.buildCityDialog(this, 
                    getString(R.string.txt_location_select),
                    mDefaultCity, 
                    new BaseWheel.OnWheelCityChangedListener() {
                    
                    @Override
                    public void onCityChanged(String province, String city) {
                        // Each pick updates the fields used by the request and the push tags. It
                        // also updates mDefaultCity, so reopening the dialog starts at the last
                        // choice.
                        mProvince = province;
                        mCity = city;
                        mDefaultCity = new String[] {mProvince, mCity};
                        mTxtLocation.setText(province + " " + city);
                    }
                })
                .show();
            
        } else if(id == R.id.txt_privacy){
            // Both legal links open AgreeLawsActivity and differ only in the extra_agree_laws_type
            // value.
            Intent intent = new Intent(this, AgreeLawsActivity.class);
            intent.putExtra("extra_agree_laws_type", "type_privacy");
            startActivity(intent);
        } else if(id == R.id.txt_clause) {
            Intent intent = new Intent(this, AgreeLawsActivity.class);
            intent.putExtra("extra_agree_laws_type", "type_clause");
            startActivity(intent);
        } else if(id == R.id.btn_register_submit){
            doRegister();
        }
    }

    /**
     * Checks run in the order sex, birthday, location, and the first failure shows a toast and
     * returns without sending anything. A field counts as empty when its text is "" or equals the
     * txt_please_select placeholder.
     */
    private void doRegister() {
        int sexId = mSexRaGroup.getCheckedRadioButtonId();
        // Kept as the value when the checked id matches neither button. An id of -1 means no
        // button is checked.
        mSex = MeetConstants.GIRL;
        String pleaseSelect = getString(R.string.txt_please_select);

        if(sexId == -1){
            Toast.makeText(mContext, R.string.err_sex_empty, Toast.LENGTH_SHORT).show();
            return ;
        }else if(sexId == R.id.radio_male){
            mSex = MeetConstants.BOY;
        }else if(sexId == R.id.radio_female){
            mSex = MeetConstants.GIRL;
        }

        mAge = mTxtAge.getText().toString();
        if("".equals(mAge) || pleaseSelect.equals(mAge)){
            Toast.makeText(mContext, R.string.err_birthday_empty, Toast.LENGTH_SHORT).show();
            return ;
        }

        String location = mTxtLocation.getText().toString();
        if("".equals(location) || pleaseSelect.equals(location)){
            Toast.makeText(mContext, R.string.err_location_empty, Toast.LENGTH_SHORT).show();
            return ;
        }

        submit(mSex, mAge, location);
    }

    private void submit(int sex, String age, String location) {
        // The request sends the mProvince and mCity fields rather than the location text checked
        // in doRegister.
        IContentRequest request = ServerFieldUtils.createRegisterRequest(this, sex, age, mProvince, mCity);
        BusinessUtil.getInstance().doRequest(this, mRegisterReceiver, request, RegisterResponse.class);
    }

    /**
     * Runs when the request completes. It stores the parsed response in mResponse before posting
     * the success message, so the handler can read it.
     */
    private IReceiverListener mRegisterReceiver = new IReceiverListener() {

        @Override
        public void onReceive(AEntity entity) {
            MeetEntity meetEntity = (MeetEntity) entity;
            if (meetEntity.success) {
                mResponse = (RegisterResponse)meetEntity.mType;
                mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
            }
        }
    };

    /**
     * Built with the no-argument constructor while the activity is created, so messages are
     * handled on the main thread, where views and dialogs may be touched. Every branch first
     * dismisses the progress dialog.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            if(msg.what == MSG_REQUEST_SUCCESS){
                mUser = new UserBean(mResponse.UserInfo.MemberID, 
                        mResponse.UserInfo.PassWord, 
                        mResponse.UserInfo.TokenKey, "0", "0", mResponse.UserInfo.Sex);
                
                AccountBusiness.saveUser(mContext, mUser);
                MeetToast.showToast(mContext, R.string.register_success);
                // The next screen starts and this one finishes before the tags are sent. The tag
                // call uses only fields of this object and the application context.
                goActivity(CompleteUserDataActivity.class);
                finish();
                setJpushAliasAndTags(mUser.memberID);
                MobclickAgent.onEvent(mContext,"event_id_register"); 
            }else if(msg.what == MSG_REQUEST_FAILED){
                MeetToast.showToast(mContext, R.string.http_response_exception);
            } else if (msg.what == MSG_SET_ALIAS_AND_TAGS) {
                // Retry posted by mAliasCallback after a 6002 timeout. It reuses mUser, which the
                // success branch set earlier.
                setJpushAliasAndTags(mUser.memberID);
            }
        };
    };
    
    private void setJpushAliasAndTags(String alias){
        // Because this is a set, equal values merge: if mProvince equals mCity, one tag stands for
        // both. The sex is added as its number in text form.
        Set<String> tag = new HashSet<String>();
        tag.add(mProvince);
        tag.add(mCity);
        tag.add(StringTools.filterAge(mAge));
        tag.add(mSex + "");
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, tag, mAliasCallback);
    }
    
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                EvtLog.i(TAG, logs);
                SystemConfig.setAlias(mContext, alias);
                break;
                
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                EvtLog.i(TAG, logs);
                if (TelephoneUtil.isNetworkAvailable(getApplicationContext())) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS_AND_TAGS), 1000*60);
                } else {
                    EvtLog.i(TAG, "No network");
                }
                break;

            default:
                logs = "Failed with errorCode = " + code;
                EvtLog.e(TAG, logs);
            }
        }
    };
    
    /**
     * Message what-value that makes mHandler call setJpushAliasAndTags again.
     */
    private static final int MSG_SET_ALIAS_AND_TAGS = 1001;
    
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking started here pairs with onPageEnd in onPause, both keyed by the same class
        // name.
        MobclickAgent.onPageStart(mContext.getClass().getName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mContext.getClass().getName());
        MobclickAgent.onPause(mContext);
    }
}
