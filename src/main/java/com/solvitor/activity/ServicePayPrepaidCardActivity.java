/*
 * Collects a prepaid phone-card payment for a product whose name, price and ID arrive as intent
 * extras, and submits it off the main thread. Carrier buttons set mCardChannel and denomination
 * buttons set mCardValue. Choosing the Telecom carrier also narrows the denominations and may
 * clear the one already chosen. submit checks the inputs, calls YiBaoPay.pay on a worker thread
 * and reports the outcome to mHandler, which shows the result on the main thread and logs an
 * analytics event. onCreate must run findViews before setListeners and init, because both use the
 * view fields.
 */
package com.solvitor.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvitor.R;
import com.solvitor.pay.yibao.YiBaoPay;
import com.solvitor.pay.yibao.nonbankcard.NonBankcardPaymentResult;
import com.solvitor.utils.MeetUtils;
import com.solvitor.utils.StringTools;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.DialogTool;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 手机充值卡支付界面
 */
public class ServicePayPrepaidCardActivity extends BaseTaskActivity implements View.OnClickListener {

    private TextView txtBanner;
    private Button btnWalkChina, btnUnicom, btnTelecom, btnThirtyYuan, btnFiftyYuan, btnHundredYuan, btnTHundredYuan, btnFHundredYuan;
    private EditText editPrepaidNum, editPrepaidPwd;
    private TextView txtPrepaidCard, txtTelecomTxt, txtTip;
    private Button btnPrepaidSubmit;

    private String productName;
    private double productPrice;
    private String productId;

    /**
     * Created as a field, so it is bound to the thread that constructs the activity, and its
     * messages run there. what 1 means the payment call returned the success code; what 2 means
     * any other code.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog opened in submit is closed for every outcome before any result
            // is shown.
            dismissProgressDialog();
            if (msg.what == 1) {
                // A successful charge still counts as too little when the card denomination is
                // below the product price. With a price of 45, a 50.00 card shows the success text
                // and a 30.00 card shows the not-enough text. Both dialogs close the screen when
                // confirmed.
                if (Double.parseDouble(mCardValue) >= productPrice) {
                    DialogTool.buildAlertDialog(mContext, 0, getString(R.string.alert_alert),
                            getString(R.string.txt_pay_success), getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // 支付成功
                                    finish();
                                }
                            }, null, null).show();
                } else {
                    DialogTool.buildAlertDialog(mContext, 0, getString(R.string.alert_alert),
                            getString(R.string.txt_pay_not_enguth), getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, null, null).show();
                }
                // Logged after either dialog, but not for message 2.
                umengPayEvent();
            } else if (msg.what == 2) {
                // The screen stays open with its inputs filled, so the user can submit again.
                MeetToast.showToast(mContext, R.string.err_internet);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_pay_prepaid_card_activity);
        setTitleText(R.string.txt_service_pay_type_mobile_card);
        // findViews also sets the default channel, and init needs the views it finds, so this
        // order must stay.
        findViews();
        setListeners();
        init();
    }

    private void init() {
        // The price defaults to 0 when its extra is missing; the name or ID may be null.
        productName = getIntent().getStringExtra("extra_service_product_name");
        productPrice = getIntent().getDoubleExtra("extra_service_product_price", 0);
        productId = getIntent().getStringExtra("extra_service_product_ID");
        Object[] args = new Object[] { productName, StringTools.formatDecimalNumber(productPrice) };
        String detail = getString(R.string.txt_service_pay_detail, args);
        // The detail string is a format resource filled with the name and the formatted price,
        // then parsed as HTML so its markup is rendered.
        txtBanner.setText(Html.fromHtml(detail));

        // 默认选择移动
        btnWalkChina.setSelected(true);
        // This is the fallback for prices that match no button: a price of 45.8 gives "45" and no
        // denomination button is selected. Only an exact 30, 50, 100, 300 or 500 preselects a
        // button and sets the matching "NN.00" string.
        mCardValue = (int) productPrice + "";
        if (productPrice == 30) {
            btnThirtyYuan.setSelected(true);
            mCardValue = "30.00";
        } else if (productPrice == 50) {
            btnFiftyYuan.setSelected(true);
            mCardValue = "50.00";
        } else if (productPrice == 100) {
            btnHundredYuan.setSelected(true);
            mCardValue = "100.00";
        } else if (productPrice == 300) {
            btnTHundredYuan.setSelected(true);
            mCardValue = "300.00";
        } else if (productPrice == 500) {
            btnFHundredYuan.setSelected(true);
            mCardValue = "500.00";
        }
    }

    private void findViews() {
        txtBanner = (TextView) findViewById(R.id.txtBanner);
        txtPrepaidCard = (TextView) findViewById(R.id.txtPrepaidCard);
        txtTelecomTxt = (TextView) findViewById(R.id.txtTelecomTxt);
        txtTip = (TextView) findViewById(R.id.txtTip);
        btnWalkChina = (Button) findViewById(R.id.btnWalkChina);
        btnUnicom = (Button) findViewById(R.id.btnUnicom);
        btnTelecom = (Button) findViewById(R.id.btnTelecom);
        btnPrepaidSubmit = (Button) findViewById(R.id.btnPrepaidSubmit);
        btnThirtyYuan = (Button) findViewById(R.id.btnThirtyYuan);
        btnFiftyYuan = (Button) findViewById(R.id.btnFiftyYuan);
        btnHundredYuan = (Button) findViewById(R.id.btnHundredYuan);
        btnTHundredYuan = (Button) findViewById(R.id.btnTHundredYuan);
        btnFHundredYuan = (Button) findViewById(R.id.btnFHundredYuan);
        editPrepaidNum = (EditText) findViewById(R.id.editPrepaidNum);
        editPrepaidPwd = (EditText) findViewById(R.id.editPrepaidPwd);
        btnWalkChina.setTag(true);
        // 默认为移动
        mCardChannel = "SZX";
    }

    private void setListeners() {
        btnWalkChina.setOnClickListener(this);
        btnUnicom.setOnClickListener(this);
        btnTelecom.setOnClickListener(this);
        btnThirtyYuan.setOnClickListener(this);
        btnFiftyYuan.setOnClickListener(this);
        btnHundredYuan.setOnClickListener(this);
        btnTHundredYuan.setOnClickListener(this);
        btnFHundredYuan.setOnClickListener(this);
        btnPrepaidSubmit.setOnClickListener(this);
    }

    /**
     * Clears all carrier buttons so that the one selected next is the only one marked.
     */
    private void resetMobileType() {
        btnWalkChina.setSelected(false);
        btnUnicom.setSelected(false);
        btnTelecom.setSelected(false);
    }

    /**
     * Clears all denomination buttons; every caller in onClick then selects exactly one.
     */
    private void resetCardType() {
        btnThirtyYuan.setSelected(false);
        btnFiftyYuan.setSelected(false);
        btnHundredYuan.setSelected(false);
        btnTHundredYuan.setSelected(false);
        btnFHundredYuan.setSelected(false);
    }

    /**
     * Each branch runs only when its button is not already selected. Tapping the current carrier
     * or denomination therefore changes nothing here and reaches super.onClick, as do taps on
     * views this class does not handle.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnWalkChina && !btnWalkChina.isSelected()) {
            // Mobile and Unicom restore the full set of denominations. showMobileLayout(true) does
            // not reset mCardValue, so a value cleared by the Telecom branch stays null until a
            // denomination is tapped.
            showMobileLayout(true);
            resetMobileType();
            btnWalkChina.setSelected(true);
            txtTip.setText(R.string.txt_service_pay_type_mobile_card_walkChina_tip);
            mCardChannel = "SZX";
        } else if (id == R.id.btnUnicom && !btnUnicom.isSelected()) {
            showMobileLayout(true);
            resetMobileType();
            btnUnicom.setSelected(true);
            txtTip.setText(R.string.txt_service_pay_type_mobile_card_unicom_tip);
            mCardChannel = "UNICOM";
        } else if (id == R.id.btnTelecom && !btnTelecom.isSelected()) {
            // May clear mCardValue; submit then refuses with a prompt to pick a denomination.
            showMobileLayout(false);
            resetMobileType();
            btnTelecom.setSelected(true);
            txtTip.setText(R.string.txt_service_pay_type_mobile_card_telecom_tip);
            mCardChannel = "TELECOM";
        } else if (id == R.id.btnThirtyYuan && !btnThirtyYuan.isSelected()) {
            resetCardType();
            btnThirtyYuan.setSelected(true);
            mCardValue = "30.00";
        } else if (id == R.id.btnFiftyYuan && !btnFiftyYuan.isSelected()) {
            resetCardType();
            btnFiftyYuan.setSelected(true);
            mCardValue = "50.00";
        } else if (id == R.id.btnHundredYuan && !btnHundredYuan.isSelected()) {
            resetCardType();
            btnHundredYuan.setSelected(true);
            mCardValue = "100.00";
        } else if (id == R.id.btnTHundredYuan && !btnTHundredYuan.isSelected()) {
            resetCardType();
            btnTHundredYuan.setSelected(true);
            mCardValue = "300.00";
        } else if (id == R.id.btnFHundredYuan && !btnFHundredYuan.isSelected()) {
            resetCardType();
            btnFHundredYuan.setSelected(true);
            mCardValue = "500.00";
        } else if (id == R.id.btnPrepaidSubmit) {
            submit();
        } else {
            super.onClick(v);
        }
    }

    /**
     * The denomination sent to the payment call, in "NN.00" form once a button is tapped; null
     * means no valid denomination is selected.
     */
    private String mCardValue;
    /**
     * The channel code passed to the payment call; findViews sets the Mobile code, and each
     * carrier switch replaces it.
     */
    private String mCardChannel;

    // 电信卡只保留50、100面额，其余面额隐藏并取消选择
    private void showMobileLayout(boolean is300) {
        // When true, layout300 and the 30 button are shown again and the 50 button gets its
        // middle-position background. The 300 and 500 buttons and all earlier selections are left
        // as they were.
        if (is300) {
            findViewById(R.id.layout300).setVisibility(View.VISIBLE);
            btnThirtyYuan.setVisibility(View.VISIBLE);
            btnFiftyYuan.setBackgroundResource(R.drawable.bg_yuan_middle_selector);
        } else {
            findViewById(R.id.layout300).setVisibility(View.GONE);
            btnFiftyYuan.setBackgroundResource(R.drawable.bg_yuan_left_selector);
            btnThirtyYuan.setVisibility(View.GONE);
            btnThirtyYuan.setSelected(false);
            btnTHundredYuan.setSelected(false);
            btnFHundredYuan.setSelected(false);
            // Example: with 30.00 chosen, switching to Telecom sets mCardValue to null. With
            // 100.00 chosen, the value is kept and the 100 button stays selected.
            if (mCardValue != null) {
                if (!mCardValue.equals("50.00") && !mCardValue.equals("100.00")) {
                    mCardValue = null;
                }
            }
        }
    }

    private void submit() {
        // The checks run in this order and stop at the first missing value with a toast:
        // denomination, then card number, then card password.
        if (mCardValue == null) {
            MeetToast.showToast(mContext, "请选择面额");
            return;
        }
        final String cardNo = editPrepaidNum.getText().toString();
        if (TextUtils.isEmpty(cardNo)) {
            MeetToast.showToast(mContext, "请输入充值卡序列号");
            return;
        }
        final String cardPwd = editPrepaidPwd.getText().toString();
        if (TextUtils.isEmpty(cardPwd)) {
            MeetToast.showToast(mContext, "请输入充值卡密码");
            return;
        }
        // Shown before the thread starts and dismissed by mHandler when either message arrives.
        showProgressDialog(null);
        new Thread(new Runnable() {

            public void run() {
                // A new order number is generated for each submission, on the worker thread, from
                // the product ID.
                String order = MeetUtils.randomOrder(mContext, productId);
                // The price is sent formatted, and the card value is the selected denomination
                // string. The call's result decides which message is posted.
                NonBankcardPaymentResult result = YiBaoPay.pay(order, StringTools.formatDecimalNumber(productPrice), mCardValue, cardNo,
                        cardPwd, mCardChannel);
                // Only an exact match with RESULT_PAY_SUCCESS counts as paid; every other code
                // produces message 2.
                if (result.getR1_Code().equals(YiBaoPay.RESULT_PAY_SUCCESS)) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * value is the denomination truncated to an integer, so "50.00" gives 50. If parsing fails,
     * the event is still sent with value 0.
     */
    private void umengPayEvent() {
        int value = 0;
        try {
            value = (int) Double.parseDouble(mCardValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> payClickMap = new HashMap<String, String>();
        payClickMap.put("product_name", productName);
        payClickMap.put("product_price", mCardValue);
        payClickMap.put("service_type", "AlipayNet");
        // Sends the product name and the denomination string as attributes, along with the numeric
        // value.
        MobclickAgent.onEventValue(mContext, "event_id_pay_mobilecard", payClickMap, value);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking start here and end in onPause, so the two methods must stay
        // paired.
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
