/*
 * Manages the member's photo album in a grid whose data list ends with a blank PhotoInfoBean
 * standing for the add-photo cell. request() loads the album. A tap opens the viewer or the add
 * dialog, and a long press offers setting the photo as avatar or deleting it. New photos come from
 * the camera or a picker, are written to mFileTemp and passed to AvatarUploadActivity; the album
 * is then reloaded. Network listeners run off the main thread and post codes to mHandler, which
 * updates mDatas and shows toasts on the main thread.
 */
package com.solvitor.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

import com.solvitor.R;
import com.solvitor.activity.AvatarUploadActivity;
import com.solvitor.activity.BaseTaskActivity;
import com.solvitor.bean.PhotoInfoBean;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.ViewPhotoResponse;
import com.solvitor.utils.MeetUtils;
import com.solvitor.utils.ResultCode;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册：最后一格是添加照片；点击查看大图，长按设为头像或删除
 */
public class PhotoGallaryActivity extends BaseTaskActivity {

	private static final String TAG = "PhotoGallaryActivity";

	/**
	 * Activity-local message codes, handled alongside MSG_REQUEST_SUCCESS and MSG_REQUEST_FAILED.
	 */
	private static final int MSG_SET_LOG_SUCCESS = 0x03;
	private static final int MSG_DELETE_SUCCESS = 0x04;
	private static final int MSG_DELETE_NOT_PERMIT = 0x05;

	public static final int REQUEST_CODE_GALLERY = 1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	public static final int REQUEST_CODE_UPLOAD = 3;

	/**
	 * Invariant: the last element is the add-photo placeholder, and every real photo sits at a
	 * position before it.
	 */
	private List<PhotoInfoBean> mDatas = new ArrayList<PhotoInfoBean>();
	private GalleryAdapter mAdapter;
	private ViewPhotoResponse mResponse;
	/**
	 * One scratch file is shared by camera output and copied picker images; each new photo
	 * overwrites it.
	 */
	private File mFileTemp;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case MSG_REQUEST_SUCCESS:
				// The list is rebuilt from the response. With 3 photos it holds 3 entries plus the
				// placeholder, 4 in all; a null PhotoList leaves just the placeholder.
				mDatas.clear();
				if (mResponse.PhotoList != null) {
					mDatas.addAll(mResponse.PhotoList);
				}
				// 最后一项是添加照片
				mDatas.add(new PhotoInfoBean());
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_SET_LOG_SUCCESS:
				MeetToast.showToast(mContext, R.string.toast_set_user_log_success);
				break;
			case MSG_DELETE_SUCCESS:
				// Removes the very bean the long press chose, passed back in msg.obj.
				// PhotoInfoBean declares no equals, so the match is by identity.
				mDatas.remove(msg.obj);
				mAdapter.notifyDataSetChanged();
				MeetToast.showToast(mContext, R.string.alert_delete_success);
				break;
			case MSG_DELETE_NOT_PERMIT:
				MeetToast.showToast(mContext, R.string.toast_del_user_log_not_permit);
				break;
			// Covers MSG_REQUEST_FAILED from any of the requests.
			default:
				MeetToast.showToast(mContext, R.string.err_internet);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallary_activity);
		enableTitleBar(R.string.txt_myGallery);
		// The placeholder is added before the first load, so the add cell is visible while
		// waiting.
		mDatas.add(new PhotoInfoBean());
		mAdapter = new GalleryAdapter(mContext, mDatas);
		GridView gvGallary = (GridView) findViewById(R.id.gvGallary);
		gvGallary.setAdapter(mAdapter);
		gvGallary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last position is the add cell.
				if (position == mDatas.size() - 1) {
					showTakePhoto();
				} else {
					showPhoto(position);
				}
			}
		});
		gvGallary.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press on the add cell is ignored. Returning true in every case consumes
				// the press, so no tap follows it.
				if (position < mDatas.size() - 1) {
					showPhotoOperation(mDatas.get(position));
				}
				return true;
			}
		});

		// Uses external storage when it is mounted, otherwise the app's private files directory.
		// The file name matches MeFragment's temp file.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), MeFragment.TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), MeFragment.TEMP_PHOTO_FILE_NAME);
		}
		request();
	}

	private void request() {
		showProgressDialog();
		IContentRequest request = ServerFieldUtils.createViewPhotoRequest(mContext);
		BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				if (((BaseEntity) entity).success) {
					mResponse = (ViewPhotoResponse) ((BaseEntity) entity).mType;
					mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
				}
			}
		}, request, ViewPhotoResponse.class);
	}

	private void showPhoto(int position) {
		// The placeholder is left out: with 4 entries the viewer gets 3 URLs, and the tapped
		// position points to the same photo in both.
		String[] pic = new String[mDatas.size() - 1];
		for (int i = 0; i < pic.length; i++) {
			pic[i] = mDatas.get(i).PhotoUrl;
		}
		Intent intent = new Intent(mContext, PhotoViewActivity.class);
		intent.putExtra("photo_list", pic);
		intent.putExtra("photo_position", position);
		goActivity(intent);
	}

	private void showPhotoOperation(final PhotoInfoBean bean) {
		new CustomDialog.Builder(mContext)
		.setTitle(R.string.txt_choose_operation).setTitleIcon(0)
		.setItems(getResources().getStringArray(R.array.long_click_photo_oper), -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Item 0 sets the avatar and item 1 deletes, following the order of
				// R.array.long_click_photo_oper.
				if (which == 0) {
					setUserLog(bean);
				} else if (which == 1) {
					deletePhoto(bean);
				}
			}
		}).create().show();
	}

	private void setUserLog(PhotoInfoBean bean) {
		showProgressDialog();
		// The server identifies the photo by its PhotoId.
		IContentRequest request = ServerFieldUtils.createSetUsrLogRequest(mContext, bean.PhotoId);
		BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				if (((BaseEntity) entity).success) {
					mHandler.sendEmptyMessage(MSG_SET_LOG_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
				}
			}
		}, request, BaseResponse.class);
	}

	private void deletePhoto(final PhotoInfoBean bean) {
		showProgressDialog();
		IContentRequest request = ServerFieldUtils.createDeletePhotoRequest(mContext, bean.PhotoId);
		BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				BaseEntity baseEntity = (BaseEntity) entity;
				if (baseEntity.success) {
					// The bean travels in the message so the handler can drop it from the list
					// without reloading.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_DELETE_SUCCESS, bean));
				} else if (baseEntity.code == ResultCode.CODE_DEL_PIC_LOG_NOT_PERMIT) {
					mHandler.sendEmptyMessage(MSG_DELETE_NOT_PERMIT);
				} else {
					mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
				}
			}
		}, request, BaseResponse.class);
	}

	private void showTakePhoto() {
		new CustomDialog.Builder(mContext)
		.setTitle(R.string.txt_choice_mode).setTitleIcon(0)
		.setItems(getResources().getStringArray(R.array.take_photo), -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0) {
					// The previous temp image is cleared first, so the camera writes a new file at
					// the EXTRA_OUTPUT location.
					if (mFileTemp.exists()) {
						mFileTemp.delete();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
					startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
				} else if (which == 1) {
					// Picker results arrive as a content URI; onActivityResult copies them into
					// the temp file.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(Intent.createChooser(intent, getString(R.string.txt_choice_mode)),
							REQUEST_CODE_GALLERY);
				}
			}
		}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results of all three requests are ignored, so a cancelled upload
		// does not trigger a reload.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (REQUEST_CODE_TAKE_PICTURE == requestCode) {
			// The camera has already written to mFileTemp, so the upload starts directly.
			startUpload();
		} else if (REQUEST_CODE_GALLERY == requestCode) {
			try {
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				// Copies the picked image into mFileTemp so the uploader gets a file path. Any
				// exception is logged and no upload starts.
				FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
				MeetUtils.copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
				startUpload();
			} catch (Exception e) {
				EvtLog.e(TAG, "Error while creating temp file", e);
			}
		} else if (REQUEST_CODE_UPLOAD == requestCode) {
			// Reloads the album after an upload, which rebuilds the list with the new photo and
			// the placeholder.
			request();
		}
	}

	private void startUpload() {
		Intent intent = new Intent(mContext, AvatarUploadActivity.class);
		// The uploader receives the temp file path and the upload_type extra; its result returns
		// under REQUEST_CODE_UPLOAD.
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("upload_type", "1");
		startActivityForResult(intent, REQUEST_CODE_UPLOAD);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent page tracking, paired with the calls in onPause.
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
