/*
 * Binds a list of photo beans into square grid cells, sized so that three fit across the screen
 * width, and loads each photo by URL through the application's shared image loader. getView treats
 * the final list position as an add-photo button, so the caller's list must end with an entry for
 * it. Every earlier position shows its bean's PhotoUrl.
 */
package com.solvitor.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.evledex.android.library.util.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.bean.PhotoInfoBean;
import com.solvitor.net.image.DisplayImageOptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册Adapter
 */
public class GalleryAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PhotoInfoBean> mDatas = new ArrayList<PhotoInfoBean>();
	private ImageLoader mImageLoader;
	private int mAvatarSize;
	
	public GalleryAdapter(Context context, List<PhotoInfoBean> datas) {
		this.mContext = context;
		// Keeps the caller's list reference rather than a copy, so later changes to that list
		// appear after notifyDataSetChanged.
		this.mDatas = datas;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ((MeetApplication)mContext.getApplicationContext()).getImageLoader();
		
		
		int avatarSpace = mContext.getResources().getDimensionPixelSize(R.dimen.avatar_gallary_space) * 4;
		// Four gaps are subtracted for three columns: two edges plus two between cells. For
		// example, 1080 px wide with a 12 px gap gives (1080 - 48) / 3 = 344 px per side.
		mAvatarSize = (mContext.getResources().getDisplayMetrics().widthPixels - avatarSpace)/3;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.photo_gallary_item, parent, false);
		}
		ImageView imgAvatar = (ImageView)ViewHolder.get(convertView, R.id.imgAvatar); 
		ImageView imgAvatarVerifiedIcon = (ImageView)ViewHolder.get(convertView, R.id.imgAvatarVerifiedIcon);  
		ImageView imgAvatarIcon = (ImageView)ViewHolder.get(convertView, R.id.imgAvatarIcon);
		// Forces every cell, recycled or new, to the computed square size, overriding whatever the
		// layout file declares; the add-photo cell below gets the same size.
		convertView.setLayoutParams(new AbsListView.LayoutParams(mAvatarSize, mAvatarSize));
		PhotoInfoBean bean = mDatas.get(position);
		// Every position except the last shows its photo, so a list of size 1 yields only the
		// add-photo cell.
		if(position < mDatas.size() - 1){
			mImageLoader.displayImage(bean.PhotoUrl, imgAvatar, DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE));
		}else{
			// 最后一项显示添加照片按钮
			convertView = mInflater.inflate(R.layout.photo_gallary_item, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(mAvatarSize, mAvatarSize));
			imgAvatar = (ImageView)convertView.findViewById(R.id.imgAvatar);
			imgAvatar.setImageResource(R.drawable.ic_add_photo);
		}
		return convertView;
	}

}
