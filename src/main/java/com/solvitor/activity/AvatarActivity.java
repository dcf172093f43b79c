/*
 * Lets the user pick an avatar by camera or gallery. Either way the image lands in the single temp
 * file mFileTemp, whose path goes to AvatarUploadActivity. That screen's result returns under
 * REQUEST_CODE_CROP_IMAGE, and then goMain either opens MainActivity, passing the unread mail
 * count on, or just finishes. The skip button is shown only when the main-screen path is on.
 */
package com.solvitor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import cn.evledex.android.library.util.EvtLog;

import com.solvitor.R;
import com.solvitor.main.MainActivity;
import com.solvitor.utils.MeetUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 设置头像：拍照或从相册选择，上传后进入主界面，也可以跳过。
 * 从应用内部打开时（refresh_unread_mail_count 为 false）上传后直接关闭。
 */
public class AvatarActivity extends BaseActivity {

	private static final String TAG = "AvatarActivity";

	public static final int REQUEST_CODE_GALLERY = 1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_meet_photo.jpg";

	private File mFileTemp;
	private boolean mGoMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar);
		enableTitleBar(R.string.txt_userProfile_avatar);
		// The extra defaults to true, so a launch without it goes on to the main screen
		// afterwards.
		mGoMain = getIntent().getBooleanExtra("refresh_unread_mail_count", true);
		if (mGoMain) {
			setRightButton(R.string.btn_jump, this);
		}
		findViewById(R.id.btnTakePhoto).setOnClickListener(this);
		findViewById(R.id.btnChoosePhoto).setOnClickListener(this);

		// The photo lives in external storage when mounted, or else in the app's own files
		// directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTakePhoto:
			takePicture();
			break;
		case R.id.btnChoosePhoto:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent, getString(R.string.btn_choice_photo)),
					REQUEST_CODE_GALLERY);
			break;
		case R.id.btn_title_right:
			goMain();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void takePicture() {
		// Deleting a leftover photo means the file at this path can only hold the new capture.
		if (mFileTemp.exists()) {
			mFileTemp.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the image into the temp file, so the result handler
		// reads the file, not the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results stop here. The upload screen sets RESULT_OK only after a
		// successful upload, so a failed or abandoned upload leaves the user on this screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (REQUEST_CODE_TAKE_PICTURE == requestCode) {
			startUpload();
		} else if (REQUEST_CODE_GALLERY == requestCode) {
			try {
				// Gallery content is copied into the same temp file because the upload screen
				// takes a file path.
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
				MeetUtils.copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
				startUpload();
			} catch (Exception e) {
				// Any copy error is logged, and the user stays here to try again.
				EvtLog.e(TAG, "Error while creating temp file", e);
			}
		} else if (REQUEST_CODE_CROP_IMAGE == requestCode) {
			goMain();
		}
	}

	private void startUpload() {
		Intent intent = new Intent(mContext, AvatarUploadActivity.class);
		// Both extras are read by AvatarUploadActivity in its onCreate.
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("upload_type", "3");
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	private void goMain() {
		if (mGoMain) {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("unread_mail_count", getIntent().getIntExtra("unread_mail_count", 0));
			goActivity(intent);
		}
		// Finishes in both cases, so this screen never stays beneath the main screen.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
