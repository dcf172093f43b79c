/*
 * Shows the signed-in user's profile summary and counters, links to related screens, and lets the
 * user replace the avatar. onResume decides whether to fetch: request() starts a server call whose
 * listener caches the MeInfoResponse in mResponse and signals mHandler, which binds it into the
 * views through bindView. A click sets the mNeedRequest flag and a RefreshMeFragEvent from
 * EventBus sets mRefreshMsg, and either flag makes the next onResume reload. The avatar flow runs
 * takePicture or a gallery pick, copies the image into mFileTemp, and hands that path to
 * AvatarUploadActivity.
 */
package com.solvitor.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.activity.AvatarUploadActivity;
import com.solvitor.activity.ServiceListActivity;
import com.solvitor.activity.SettingsActivity;
import com.solvitor.business.AccountBusiness;
import com.solvitor.business.BusinessUtil;
import com.solvitor.event.RefreshMeFragEvent;
import com.solvitor.main.BaseTaskFragment;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.MeInfoResponse;
import com.solvitor.store.ThirdGiftActivity;
import com.solvitor.utils.MeetConstants;
import com.solvitor.utils.MeetUtils;
import com.solvitor.utils.StringTools;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MeFragment extends BaseTaskFragment implements View.OnClickListener {
	private String TAG = "MeFragment";
	/**
	 * Last successful profile response, null until the first load succeeds; onResume treats null
	 * as a reason to fetch.
	 */
	private MeInfoResponse mResponse;
	
	/**
	 * Set after any click so that returning from the opened screen reloads; only onCreateView
	 * clears it, so it stays set across later resumes until the view is recreated.
	 */
	public boolean mNeedRequest = false;
	//是否需要刷新咨询
	public boolean mRefreshMsg  = false;

	private ImageView imgAvatar;
	private TextView txtNickname;
	private TextView txtAge;
	private ImageView imgGender;
	private TextView txtId;
	private TextView txtYdCount;
	private TextView txtLookMeCount;
	private TextView txtAttentionMeCount;
	private TextView txtPhotoCount;
	private TextView txtMeInfoComplate;
	private ImageView imgVipVerfity;
	private ImageView imgGoldVerfity;
	private TextView txtJifen;
	private TextView txtMeili;

	/**
	 * Single temp file shared by camera captures and gallery copies; init picks its directory.
	 */
	private File mFileTemp;
	
	public static final int REQUEST_CODE_GALLERY = 1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_meet_photo.jpg";
	
	/**
	 * Created without a Looper argument, so messages run on the thread that constructs the
	 * fragment; request's listener only posts here, and the binding after a load happens in
	 * handleMessage.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 1 means is a load that succeeded with mResponse set. Clearing mRefreshMsg only
			// on this path means a failed load (what 2) leaves it set, so the next onResume tries
			// again.
			if (msg.what == 1) {
				dismissProgressDialog();
				bindView();
				mRefreshMsg = false;
			} else if (msg.what == 2) {
				dismissProgressDialog();
				MeetToast.showToast(getBaseActivity(), R.string.err_internet);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so refresh events are caught for the
		// whole fragment lifetime, not only while the view exists.
		EventBus.getDefault().register(this);
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.me_fragment, null);
		init(view);
		// A new view starts without the click flag, so onResume fetches only when nothing is
		// cached or a refresh event has arrived.
		mNeedRequest = false;
		return view;
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		getBaseActivity().setTitleText(R.string.txt_me);
		getBaseActivity().disableRightLayout();
	}
	
	@Override
	public void onResume() {
		// Fetches when nothing is cached or a flag is set; otherwise rebinds the cached response,
		// which a recreated view needs because it starts with layout defaults.
		if (mResponse == null || mNeedRequest || mRefreshMsg) {
			request();
		} else {
			if(mResponse != null){
				bindView();
			}
		}
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	private void init(View view) {
		view.findViewById(R.id.btnInfo).setOnClickListener(this);
		view.findViewById(R.id.btnGallary).setOnClickListener(this);
		view.findViewById(R.id.btnYuanDian).setOnClickListener(this);
		view.findViewById(R.id.btnPrivilege).setOnClickListener(this);
		view.findViewById(R.id.layoutLookMeItem).setOnClickListener(this);
		view.findViewById(R.id.layoutAttentionMeItem).setOnClickListener(this);
		view.findViewById(R.id.layoutVerifyMobile).setOnClickListener(this);
		view.findViewById(R.id.layoutGift).setOnClickListener(this);
		view.findViewById(R.id.layoutSettingsItem).setOnClickListener(this);
		view.findViewById(R.id.imgAvatar).setOnClickListener(this);
		imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
		imgGender = (ImageView) view.findViewById(R.id.imgGender);
		imgVipVerfity = (ImageView) view.findViewById(R.id.imgVipVerfity);
		imgGoldVerfity = (ImageView) view.findViewById(R.id.imgGoldVerfity);
		txtNickname = (TextView) view.findViewById(R.id.txtNickname);
		txtAge = (TextView) view.findViewById(R.id.txtAge);
		txtId = (TextView) view.findViewById(R.id.txtId);
		txtYdCount = (TextView) view.findViewById(R.id.txtYdCount);
		txtLookMeCount = (TextView) view.findViewById(R.id.txtLookMeCount);
		txtAttentionMeCount = (TextView) view
				.findViewById(R.id.txtAttentionMeCount);
		txtPhotoCount = (TextView) view.findViewById(R.id.txtPhotoCount);
		txtMeInfoComplate = (TextView) view
				.findViewById(R.id.txtMeInfoComplate);
		txtJifen = (TextView) view
				.findViewById(R.id.txtJifen);
		txtMeili = (TextView) view
				.findViewById(R.id.txtMeili);
		
		// 判断外部存储设备可用
	 	String state = Environment.getExternalStorageState();
		// Falls back to the app's private files directory when external storage is not mounted;
		// each capture or pick overwrites the same file.
		if(Environment.MEDIA_MOUNTED.equals(state)){
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		}else{
			mFileTemp = new File(getActivity().getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnInfo:
			Intent intent = new Intent(getBaseActivity(), UserProfileEditActivity.class);
			intent.putExtra("edit_profile_index", 0);
			getBaseActivity().goActivity(intent);
			break;
		case R.id.btnGallary:
			getBaseActivity().goActivity(PhotoGallaryActivity.class);
			break;
		case R.id.btnYuanDian:
			goActivity("type_attention");
			break;
		case R.id.btnPrivilege:
			Intent serviceListIntent = new Intent(getActivity(), ServiceListActivity.class);
			// Passes the cached state when a load has finished; without it the service list keeps
			// its default text.
			if (mResponse != null) {
				serviceListIntent.putExtra("vip", mResponse.PersonalInfo.VipType);
				serviceListIntent.putExtra("vip_replay_month", mResponse.PersonalInfo.ReplyMonth);
				serviceListIntent.putExtra("vip_yuan_dian", mResponse.PersonalInfo.CardPoint);
			}
			getBaseActivity().goActivity(serviceListIntent);
			break;
		case R.id.layoutLookMeItem:
			goActivity("type_look_me");
			break;
		case R.id.layoutAttentionMeItem:
			goActivity("type_attention_me");
			break;
		case R.id.layoutVerifyMobile:

			break;
		case R.id.layoutGift:
			Intent giftIntent = new Intent(mContext,ThirdGiftActivity.class);
			giftIntent.putExtra("user_id", AccountBusiness.getCurrentUser(mContext).memberID);
			giftIntent.putExtra("extra_from_type",MeetConstants.GIFT_FROM_ME);
			getBaseActivity().goActivity(giftIntent);
			break;
		case R.id.layoutSettingsItem:
			getBaseActivity().goActivity(SettingsActivity.class);
			break;
		case R.id.imgAvatar:
			showTakePhoto();
			break;
		}
		// Runs after every click routed here, including those that open nothing, so the next
		// onResume reloads the profile.
		mNeedRequest = true;
	}
	
	/**
	 * 将相册数据转成数组
	 */
	private String[] convertToArray(){
		String[] pic = new String[mResponse.PersonalInfo.PictureList.size()];
		for(int i = 0; i < mResponse.PersonalInfo.PictureList.size(); i++){
			pic[i] = mResponse.PersonalInfo.PictureList.get(i).Picture;
		}
		return pic;
	}
	
	private void showTakePhoto() {
		new CustomDialog.Builder(getActivity())
		.setTitle(R.string.txt_choice_mode).setTitleIcon(0)
		.setItems(getResources().getStringArray(R.array.take_photo), -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Index 0 of the take_photo array runs takePicture and index 1 opens the system
				// content picker; any other index only closes the dialog.
				if(which == 0){
	                takePicture();
				}else if(which == 1){
                	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    				intent.setType("image/*");				
    				intent.addCategory(Intent.CATEGORY_OPENABLE);
    				startActivityForResult(Intent.createChooser(intent, "请选择照片进行上传"), REQUEST_CODE_GALLERY);
				}
			}
		}).create().show();
	}
	
	private void goActivity(String from){
		Intent intent = new Intent(getBaseActivity(), UserDataListActivity.class);
		intent.putExtra("extra_from_type", from);
		// No result comes back from the list screen; the from value travels as extra_from_type and
		// selects which list it shows.
		getBaseActivity().startActivity(intent);
	}
	
	private void takePicture() {
		// The old file is deleted so the camera writes into a fresh one. EXTRA_OUTPUT makes the
		// camera save the full image to this path, and the returned data intent is not read.
		if(mFileTemp.exists()){
			mFileTemp.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored for every request code, but all results still
		// reach super.
		if (resultCode == Activity.RESULT_OK) {
			if (REQUEST_CODE_TAKE_PICTURE == requestCode) {
				// The camera has already written to mFileTemp, so cropping starts straight from
				// that path.
				startCropImage();
			}else if(REQUEST_CODE_GALLERY == requestCode){
				try {
					// The picked item arrives as a content URI, so it is streamed into mFileTemp
					// to give the upload screen a plain file path, as in the camera branch.
					InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
					MeetUtils.copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					startCropImage();
				} catch (Exception e) {
					// Any failure while copying is logged and the crop step is skipped, leaving
					// the avatar unchanged.
					EvtLog.e(TAG, "Error while creating temp file", e);
				}
			}else if(REQUEST_CODE_CROP_IMAGE == requestCode){
				data.getStringExtra("photo_url");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Hands the temp image path to AvatarUploadActivity with upload_type "3"; its result returns
	 * under REQUEST_CODE_CROP_IMAGE.
	 */
	private void startCropImage(){
		Intent intent = new Intent(getActivity(), AvatarUploadActivity.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("upload_type", "3");
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Requires a non-null mResponse, which both callers check. Most fields are written only when
	 * the response has a value, so an empty value leaves what the view showed before. The read-me,
	 * be-attention, points and charm views are instead hidden when their value is empty or not
	 * positive.
	 */
	private void bindView() {
		((MeetApplication) mContext.getApplicationContext()).getImageLoader()
				.displayImage(
						mResponse.PersonalInfo.LogUrl,
						imgAvatar,
						DisplayImageOptionManager
								.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE_90));
		if (!TextUtils.isEmpty(mResponse.PersonalInfo.NickName)) {
			txtNickname.setText(mResponse.PersonalInfo.NickName);
		}
		if (mResponse.PersonalInfo.Age > 0) {
			txtAge.setVisibility(View.VISIBLE);
			txtAge.setText(mResponse.PersonalInfo.Age + "岁");
		}
		// The avatar is loaded twice: first with the female style above, then with a style chosen
		// by Sex. Sex 0 picks the male style, while 1 and any other value keep the female one;
		// values other than 0 and 1 also leave the gender icon as it was.
		DisplayImageOptions options = DisplayImageOptionManager
				.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE_90);
		if (mResponse.PersonalInfo.Sex == 1) {
			imgGender.setVisibility(View.VISIBLE);
			imgGender.setImageResource(R.drawable.ic_gender_female);
		} else if (mResponse.PersonalInfo.Sex == 0) {
			imgGender.setVisibility(View.VISIBLE);
			imgGender.setImageResource(R.drawable.ic_gender_male);
			options = DisplayImageOptionManager
					.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_MALE_90);
		}
		((MeetApplication) mContext.getApplicationContext()).getImageLoader()
				.displayImage(mResponse.PersonalInfo.LogUrl, imgAvatar, options);

		if (!TextUtils.isEmpty(mResponse.PersonalInfo.MemberID)) {
			txtId.setVisibility(View.VISIBLE);
			txtId.setText("淘爱ID:" + mResponse.PersonalInfo.MemberID);
		}

		// Positive counts go through StringTools.getUnReadCount; zero or negative shows a literal
		// "0" here, whereas the next two counters are hidden instead.
		if (mResponse.PersonalInfo.AttentionNum > 0) {
			txtYdCount.setText(StringTools
					.getUnReadCount(mResponse.PersonalInfo.AttentionNum));
		} else {
			txtYdCount.setText("0");
		}
		if (mResponse.PersonalInfo.ReadMeNum > 0) {
			txtLookMeCount.setVisibility(View.VISIBLE);
			txtLookMeCount.setText(StringTools
					.getUnReadCount(mResponse.PersonalInfo.ReadMeNum));
		} else {
			txtLookMeCount.setVisibility(View.GONE);
		}
		if (mResponse.PersonalInfo.BeAttentionNume > 0) {
			txtAttentionMeCount.setVisibility(View.VISIBLE);
			txtAttentionMeCount.setText(mResponse.PersonalInfo.BeAttentionNume
					+ "");
		} else {
			txtAttentionMeCount.setVisibility(View.GONE);
		}
		if (mResponse.PersonalInfo.PhotoNum > 0) {
			txtPhotoCount.setText(mResponse.PersonalInfo.PhotoNum + "");
		}

		if (!TextUtils.isEmpty(mResponse.PersonalInfo.InfoCompleteNum)) {
			txtMeInfoComplate.setText(mResponse.PersonalInfo.InfoCompleteNum
					+ "%");
		}
		// 是否VIP，"0"表示否
		String vip = mResponse.PersonalInfo.VipType;
		// Only sets the badge, and no branch resets it, so on one view a badge stays once it has
		// been shown.
		if (!TextUtils.isEmpty(vip) && !vip.equals("0")) {
			imgVipVerfity.setImageResource(R.drawable.ic_verify_vip);
		}
		// 是否包月，"0"表示否
		String replayMonth = mResponse.PersonalInfo.ReplyMonth;
		if (!TextUtils.isEmpty(replayMonth) && !replayMonth.equals("0")) {
			imgGoldVerfity.setImageResource(R.drawable.ic_verify_gold);
		}

		if (!TextUtils.isEmpty(mResponse.PersonalInfo.JifenVal)) {
			txtJifen.setVisibility(View.VISIBLE);
			txtJifen.setText(mResponse.PersonalInfo.JifenVal);
		} else {
			txtJifen.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mResponse.PersonalInfo.MeiliCaifu)) {
			txtMeili.setVisibility(View.VISIBLE);
			txtMeili.setText(mResponse.PersonalInfo.MeiliCaifu);
		} else {
			txtMeili.setVisibility(View.GONE);
		}
	}

	private void request() {
		// Either handler message dismisses this dialog.
		getBaseActivity().showProgressDialog(null);
		IContentRequest requestObj = ServerFieldUtils.createMyInfoRequest(getActivity());
		BusinessUtil.getInstance().doRequest(getActivity(),
				new IReceiverListener() {
					
					@Override
					public void onReceive(AEntity entity) {
						// The listener only stores the cast payload and posts a message; mResponse
						// is written before message 1 is sent, so handleMessage always finds it
						// set.
						if(((BaseEntity)entity).success){
							mResponse = (MeInfoResponse)((BaseEntity)entity).mType;
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					}
				}, requestObj, MeInfoResponse.class);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * EventBus delivers RefreshMeFragEvent to this onEvent method. It only sets a flag, so the
	 * reload waits for the next onResume.
	 */
	public void onEvent(RefreshMeFragEvent event){
		mRefreshMsg = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, so the analytics page span covers the visible
		// period.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
