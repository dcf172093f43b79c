/*
 * Shows the image URIs passed in the launching Intent in a horizontal pager, one page per URI,
 * starting at the requested index. onCreate reads the URI array and start index, installs
 * PhotoPagerAdapter, which inflates each page and hands its ImageView to the application's shared
 * ImageLoader, and then jumps to the start page. The page-change listener and a direct call keep
 * the "n/total" counter in step. The back button finishes the activity, and resume and pause
 * report page start and end to analytics.
 */
package com.solvitor.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看大图：photo_list 中的照片左右翻页，从 photo_position 开始
 */
public class PhotoViewActivity extends BaseActivity {

	/**
	 * Image URIs from the "photo_list" extra; its length is both the page count and the counter's
	 * total.
	 */
	private String[] mPhotos;
	private TextView txtImgCount;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view_activity);
		mImageLoader = ((MeetApplication) getApplicationContext()).getImageLoader();
		mPhotos = getIntent().getStringArrayExtra("photo_list");
		int position = getIntent().getIntExtra("photo_position", 0);
		txtImgCount = (TextView) findViewById(R.id.txtImgCount);
		findViewById(R.id.btnBack).setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PhotoPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount(position);
			}
		});
		viewPager.setCurrentItem(position);
		// The counter is set directly because selecting the page the pager already shows, index 0
		// at first, fires no page-selected callback.
		showCount(position);
	}

	private void showCount(int position) {
		// Turns the zero-based index into a one-based label: position 2 of 5 photos shows "3/5".
		txtImgCount.setText((position + 1) + "/" + mPhotos.length);
	}

	@Override
	public void onClick(View v) {
		// Only btnBack was wired to this listener in onCreate; any other view id falls through to
		// BaseActivity's handling.
		if (v.getId() == R.id.btnBack) {
			finish();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Each page's view is also its key object, which is why isViewFromObject compares by identity
	 * and destroyItem casts the key back to a View to remove it.
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPhotos.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching, so the single addView below is the only place the page
			// joins the container before it is returned.
			View view = LayoutInflater.from(mContext).inflate(R.layout.photo_view_item, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			final View loading = view.findViewById(R.id.loading);
			// The loading indicator is hidden on both success and failure, so it goes away
			// whichever way the load ends.
			mImageLoader.displayImage(mPhotos[position], image, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					loading.setVisibility(View.GONE);
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here and page end in onPause use the same name, so the two calls pair up for
		// each visible period.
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
