/*
 * Loads the photo named by the image-path extra at reduced size, shows it and lets the user rotate
 * it by quarter turns. Confirm compresses it to JPEG, Base64-encodes it and sends it with the
 * upload_type extra through BusinessUtil. The network callback only stores the response and posts
 * a message. mHandler, created with the activity, then closes the progress dialog. It either
 * returns the first photo's URL as photo_url with RESULT_OK or shows a network error toast.
 */
package com.solvitor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.ViewPhotoResponse;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 显示选好的照片（image-path），可旋转，确认后按 upload_type 上传，返回 photo_url
 */
public class AvatarUploadActivity extends BaseTaskActivity {

	/** 上传前把照片缩到长边不超过这个像素数 */
	private static final int MAX_SIDE = 800;

	private ImageView mImageView;
	private Bitmap mBitmap;
	private String mUploadType;
	/**
	 * Written by the network callback before it posts success, then read by mHandler.
	 */
	private ViewPhotoResponse mResponse;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// Success is posted only when PhotoList has an entry, which keeps get(0) in range.
			if (msg.what == MSG_REQUEST_SUCCESS) {
				Intent data = new Intent();
				data.putExtra("photo_url", mResponse.PhotoList.get(0).PhotoUrl);
				setResult(RESULT_OK, data);
				finish();
			} else {
				MeetToast.showToast(mContext, R.string.err_internet);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar_upload);
		enableTitleBar(R.string.txt_userProfile_avatar);
		mUploadType = getIntent().getStringExtra("upload_type");
		mImageView = (ImageView) findViewById(R.id.image);
		findViewById(R.id.rotateRight).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);

		mBitmap = loadBitmap(getIntent().getStringExtra("image-path"));
		// An unreadable image finishes with no result set, so the caller gets RESULT_CANCELED and
		// stays put.
		if (mBitmap == null) {
			finish();
			return;
		}
		mImageView.setImageBitmap(mBitmap);
	}

	private Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass reads the image size without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles until both sides fit. 3000x2000 tries 2, giving 1500 wide, then 4, giving
		// 750x500, so the sample is 4. If the file can't be read, the first pass sets no positive
		// size, the sample stays 1, and the second decode returns null.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotateRight:
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// Each tap makes a new bitmap turned 90 degrees, swapping width and height. The upload
			// uses the rotated bitmap.
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
			mImageView.setImageBitmap(mBitmap);
			break;
		case R.id.btn_confirm:
			upload();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void upload() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG quality is 85 on a scale of 0 to 100.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		ArrayList<String> photos = new ArrayList<String>();
		// NO_WRAP keeps the encoded photo on a single line with no line breaks.
		photos.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		IContentRequest request = ServerFieldUtils.createPhotoRequest(mContext, mUploadType, photos);
		// The dialog stays up until mHandler handles either result message.
		showProgressDialog();
		BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				// The cast assumes BusinessUtil hands back a BaseEntity whose mType holds a
				// ViewPhotoResponse for this request.
				if (((BaseEntity) entity).success) {
					mResponse = (ViewPhotoResponse) ((BaseEntity) entity).mType;
					if (mResponse.PhotoList != null && mResponse.PhotoList.size() > 0) {
						mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
						return;
					}
				}
				mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
			}
		}, request, ViewPhotoResponse.class);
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
