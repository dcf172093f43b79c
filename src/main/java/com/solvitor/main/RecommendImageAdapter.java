/*
 * Builds one ViewPager page per recommended user, fills its profile text, hides fields that are
 * empty, and loads the user's photo through the application's image loader. The four buttons on
 * each page share one click handler, which takes the member from the pager's current item and then
 * follows them, says hi, or opens the mail or gift screen. Follow and hello requests go through
 * BusinessUtil, and their callbacks post message codes to a Handler, which closes the progress
 * dialog and then shows a toast, advances the pager or offers an avatar upload. setViewPager must
 * be called before any button is clicked, and the context must be a BaseActivity because the code
 * casts it to one.
 */
package com.solvitor.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.activity.AvatarActivity;
import com.solvitor.activity.BaseActivity;
import com.solvitor.activity.ThirdDataActivity;
import com.solvitor.bean.RecommendUserBean;
import com.solvitor.business.BusinessUtil;
import com.solvitor.event.RefreshMeFragEvent;
import com.solvitor.mail.MailContentActivity;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.store.GiftListActivity;
import com.solvitor.utils.ResultCode;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.DialogTool;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RecommendImageAdapter extends PagerAdapter implements View.OnClickListener {

	/**
	 * Cast to BaseActivity for the progress dialog calls, so it must be one at runtime; also used
	 * to start activities and to reach MeetApplication's image loader.
	 */
	private Context mContext;

	/**
	 * Stored as passed, not copied; getCount and instantiateItem read it directly.
	 */
	private List<RecommendUserBean> mUserDatas;

	private LayoutInflater mInflater;

	/**
	 * instantiateItem overwrites this for every page it builds, including off-screen neighbours,
	 * so onClick recomputes it from the pager's current item before using it.
	 */
	private String mCurrentMemberId;

	/**
	 * 打招呼成功
	 */
	private static final int MSG_SAY_HI_SUCCESS = 3;

	/**
	 * 打招呼失败
	 */
	private static final int MSG_SAY_HI_FAIL = 4;

	/**
	 * 关注成功
	 */
	private static final int MSG_ATTENTION_SUCCESS = 5;

	/**
	 * 关注失败
	 */
	private static final int MSG_ATTENTION_FAIL = 6;

	/**
	 * 重复关注相同对象
	 */
	private static final int MSG_ATTENTION_REPEAT = 7;

	/**
	 * 上传头像
	 */
	private static final int MSG_UPLOAD_PIC = 8;

	private ViewPager mPager;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so
	 * request callbacks reach the UI through these message codes.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			((BaseActivity) mContext).dismissProgressDialog();
			if (msg.what == MSG_SAY_HI_SUCCESS) {
				MeetToast.showToast(mContext, R.string.txt_sayhi_success);
				// After a successful hello the pager moves on to the next recommended user.
				scrollToNext();
			} else if (msg.what == MSG_SAY_HI_FAIL) {
				((BaseActivity) mContext).dismissProgressDialog();
			} else if (msg.what == MSG_ATTENTION_SUCCESS) {
				MeetToast.showToast(mContext, R.string.txt_attention_success);
			} else if (msg.what == MSG_ATTENTION_FAIL) {
				// 关注失败时不提示
			} else if (msg.what == MSG_ATTENTION_REPEAT) {
				MeetToast.showToast(mContext, R.string.txt_attention_repeat);
			} else if (msg.what == MSG_UPLOAD_PIC) {
				// Sent when the server answers a hello with the upload-picture code; the cancel
				// button is given no listener.
				DialogTool
						.buildAlertDialog(
								mContext,
								0,
								mContext.getString(R.string.txt_upload_pic),
								mContext.getString(R.string.txt_upload_pic_content),
								mContext.getString(R.string.txt_upload_pic),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Choosing upload opens AvatarActivity, with the
										// unread-mail refresh turned off for that screen.
										Intent intent = new Intent(mContext,
												AvatarActivity.class);
										intent.putExtra(
												"refresh_unread_mail_count",
												false);
										mContext.startActivity(intent);
									}
								},
								mContext.getString(R.string.txt_cancel_upload_pic),
								null)
						.show();
			}
		};
	};

	/**
	 * Shared by all pages: a failure drawable for empty URLs and failed loads, exact scaling,
	 * RGB_565 (2 bytes per pixel instead of 4), memory and disk caching, and a 300 ms fade-in.
	 */
	DisplayImageOptions options;

	public RecommendImageAdapter(Context context, List<RecommendUserBean> data) {
		super();
		mContext = context;
		mUserDatas = data;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_loadimage_failed)
				.showImageOnFail(R.drawable.ic_loadimage_failed)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	@Override
	public int getCount() {
		return mUserDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so comparing the view with the
		// key is enough.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the page view, so removing it undoes the addView in instantiateItem.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// position indexes the list directly; the pager keeps it within 0 to getCount() - 1.
		final RecommendUserBean bean = mUserDatas.get(position);
		mCurrentMemberId = bean.MemberID;
		View contentView = mInflater.inflate(
				R.layout.recommond_image_pager_item, container, false);
		final ImageView imagePhoto = (ImageView) contentView
				.findViewById(R.id.imgPhoto);
		final TextView imgPhotoNum = (TextView) contentView
				.findViewById(R.id.imgPhotoNum);
		final TextView txtNickName = (TextView) contentView
				.findViewById(R.id.txtNickName);
		final TextView txtAge = (TextView) contentView
				.findViewById(R.id.txtAge);
		final TextView txtHeight = (TextView) contentView
				.findViewById(R.id.txtHeight);
		final TextView txtCity = (TextView) contentView
				.findViewById(R.id.txtCity);
		final TextView txtIntroduce = (TextView) contentView
				.findViewById(R.id.txtIntroduce);
		final TextView txtUserState = (TextView) contentView
				.findViewById(R.id.txtUserState);
		final TextView txtRecommendReason = (TextView) contentView
				.findViewById(R.id.txtRecommendReason);
		final View btnAttention = contentView.findViewById(R.id.btnAttention);
		final View btnSayHi = contentView.findViewById(R.id.btnSayHi);
		final View btnSendEmail = contentView.findViewById(R.id.btnSendEmail);
		final View btnSendGift = contentView.findViewById(R.id.btnSendGift);
		final ImageView imgUserState = (ImageView) contentView
				.findViewById(R.id.imgUserState);
		final ImageView imgVip = (ImageView) contentView
				.findViewById(R.id.imgVip);
		final ProgressBar progressBarLoading = (ProgressBar) contentView
				.findViewById(R.id.progressBarLoading);

		// The name falls back to "会员" plus the member id, e.g. MemberID "1024" shows "会员1024"; it
		// is hidden only when both values are empty.
		if (!TextUtils.isEmpty(bean.NickName)) {
			txtNickName.setVisibility(View.VISIBLE);
			txtNickName.setText(bean.NickName);
		} else if (TextUtils.isEmpty(bean.MemberID)) {
			txtNickName.setVisibility(View.GONE);
		} else {
			txtNickName.setText("会员" + bean.MemberID);
		}
		// Age and height show only when positive, e.g. Age 25 gives "25岁" and Height 170 gives
		// "170cm"; zero or below hides the field.
		if (bean.Age > 0) {
			txtAge.setText(bean.Age + "岁");
			txtAge.setVisibility(View.VISIBLE);
		} else {
			txtAge.setVisibility(View.GONE);
		}
		if (bean.Height > 0) {
			txtHeight.setText(bean.Height + "cm");
			txtHeight.setVisibility(View.VISIBLE);
		} else {
			txtHeight.setVisibility(View.GONE);
		}
		// Province and city are joined with no separator, and a missing part becomes "", e.g.
		// Province "广东" with no City shows "广东".
		if (TextUtils.isEmpty(bean.Province) && TextUtils.isEmpty(bean.City)) {
			txtCity.setVisibility(View.GONE);
		} else {
			String province = "";
			if (!TextUtils.isEmpty(bean.Province)) {
				province = bean.Province;
			}
			String city = "";
			if (!TextUtils.isEmpty(bean.City)) {
				city = bean.City;
			}
			txtCity.setVisibility(View.VISIBLE);
			txtCity.setText(province + city);
		}
		if (!TextUtils.isEmpty(bean.Describe)) {
			txtIntroduce.setText(bean.Describe);
			txtIntroduce.setVisibility(View.VISIBLE);
		} else {
			txtIntroduce.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.Reson)) {
			txtRecommendReason.setText(bean.Reson);
			txtRecommendReason.setVisibility(View.VISIBLE);
		} else {
			txtRecommendReason.setVisibility(View.GONE);
		}
		// The VIP badge and photo count are only ever made visible here; no branch hides them.
		if ("1".equals(bean.VipType)) {
			imgVip.setVisibility(View.VISIBLE);
		}
		if (bean.PhotoSize > 0) {
			imgPhotoNum.setVisibility(View.VISIBLE);
			imgPhotoNum.setText(bean.PhotoSize + "");
		}
		if (!TextUtils.isEmpty(bean.LastLoginTime)) {
			txtUserState.setVisibility(View.VISIBLE);
			txtUserState.setText(bean.LastLoginTime);
			// The online icon depends only on whether the text contains "在线"; any other text gets
			// the offline icon.
			if (bean.LastLoginTime.contains("在线")) {
				imgUserState.setImageResource(R.drawable.ic_state_online);
			} else {
				imgUserState.setImageResource(R.drawable.ic_state_offline);
			}
		} else {
			txtUserState.setVisibility(View.GONE);
		}
		// The photo tap uses the bean captured for this page, so unlike the buttons it does not
		// depend on the pager's current item.
		imagePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ThirdDataActivity.class);
				intent.putExtra("user_id", bean.MemberID);
				mContext.startActivity(intent);
			}
		});
		// The buttons share the adapter's onClick, which picks the member from the pager's current
		// item rather than from the page the button sits on.
		btnAttention.setOnClickListener(this);
		btnSayHi.setOnClickListener(this);
		btnSendEmail.setOnClickListener(this);
		btnSendGift.setOnClickListener(this);

		ImageLoader imageLoader = ((MeetApplication) mContext
				.getApplicationContext()).getImageLoader();
		// The spinner is shown when loading starts and hidden on failure or completion.
		imageLoader.displayImage(bean.LogUrl, imagePhoto, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBarLoading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						progressBarLoading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBarLoading.setVisibility(View.GONE);
					}
				});
		// Running after displayImage, this keeps the spinner visible even if a memory-cache hit
		// already fired onLoadingComplete synchronously.
		if (TextUtils.isEmpty(bean.MemberID)) {
			progressBarLoading.setVisibility(View.VISIBLE);
		}

		// PagerAdapter requires instantiateItem to add the view itself; the returned view becomes
		// the page key.
		container.addView(contentView);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Needs setViewPager to have been called, and resolves the member shown on the visible
		// page.
		mCurrentMemberId = mUserDatas.get(mPager.getCurrentItem()).MemberID;
		if (viewId == R.id.btnAttention) {
			attention(mCurrentMemberId);
		} else if (viewId == R.id.btnSayHi) {
			sayHi(mCurrentMemberId);
		} else if (viewId == R.id.btnSendEmail) {
			Intent intent = new Intent(mContext, MailContentActivity.class);
			intent.putExtra("user_id", mCurrentMemberId);
			mContext.startActivity(intent);
		} else if (viewId == R.id.btnSendGift) {
			Intent intent = new Intent(mContext, GiftListActivity.class);
			intent.putExtra("user_id", mCurrentMemberId);
			mContext.startActivity(intent);
		}
	}

	private void attention(String otherMemberId) {
		((BaseActivity) mContext).showProgressDialog(null);

		// The follow request carries 0 as its second argument; the progress dialog stays up until
		// the Handler receives a result.
		IContentRequest request = ServerFieldUtils.createAttentionRequest(
				mContext, 0, otherMemberId);

		BusinessUtil.getInstance().doRequest(mContext,
				new IReceiverListener() {
					@Override
					public void onReceive(AEntity entity) {
						if (((BaseEntity) entity).success) {
							mHandler.sendEmptyMessage(MSG_ATTENTION_SUCCESS);
							// On a successful follow, RefreshMeFragEvent is posted so its
							// subscribers can refresh.
							EventBus.getDefault().post(new RefreshMeFragEvent());
						} else {
							int code = ((BaseEntity) entity).code;
							// Code 12 is reported as a repeat follow, and any other failure code
							// as a plain failure with no toast.
							if (code == 12) {
								mHandler.sendEmptyMessage(MSG_ATTENTION_REPEAT);
							} else {
								mHandler.sendEmptyMessage(MSG_ATTENTION_FAIL);
							}
						}
					}
				}, request, BaseResponse.class);
	}

	/**
	 * Advances by one page; on the last page it sets the same index, so the pager stays put, e.g.
	 * with 5 items index 2 goes to 3 but index 4 stays at 4. Does nothing while no pager is set.
	 */
	private void scrollToNext() {
		if (mPager != null) {
			int currentPagerIndex = mPager.getCurrentItem();
			if (currentPagerIndex < getCount() - 1) {
				mPager.setCurrentItem(currentPagerIndex + 1);
			} else {
				mPager.setCurrentItem(currentPagerIndex);
			}
		}
	}

	/**
	 * Must be called before any button click, since onClick reads the pager's current item.
	 */
	public void setViewPager(ViewPager pager) {
		this.mPager = pager;
	}

	/**
	 * 向该会员打招呼
	 */
	private void sayHi(final String otherMemberId) {
		((BaseActivity) mContext).showProgressDialog(null);

		// On success the Handler toasts and advances the pager; ResultCode.CODE_UPLOAD_PIC opens
		// the upload dialog; any other code only closes the progress dialog.
		IContentRequest request = ServerFieldUtils.createSayHiRequest(mContext,
				otherMemberId);

		BusinessUtil.getInstance().doRequest(mContext,
				new IReceiverListener() {
					@Override
					public void onReceive(AEntity entity) {
						if (((BaseEntity) entity).success) {
							mHandler.sendEmptyMessage(MSG_SAY_HI_SUCCESS);
						} else {
							int code = ((BaseEntity) entity).code;
							if (code == ResultCode.CODE_UPLOAD_PIC) {
								// 上传头像
								mHandler.sendEmptyMessage(MSG_UPLOAD_PIC);
							} else {
								mHandler.sendEmptyMessage(MSG_SAY_HI_FAIL);
							}

						}
					}
				}, request, BaseResponse.class);
	}
}
