package com.solvitor.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.library.util.ViewHolder;

import com.solvitor.R;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.response.ViewGiftResponse;

import java.util.ArrayList;

/**
 * 三方礼物列表
 */
public class StoreAdapter extends ThirdGiftAdapter {

	/**
	 * This mDatas field is separate from any list in ThirdGiftAdapter. Only this class's methods
	 * read it.
	 */
	public StoreAdapter(Context context, ArrayList<ViewGiftResponse.Gift> datas) {
		super(context);
		mDatas = datas;
	}

	// the list of datas
	protected ArrayList<ViewGiftResponse.Gift> mDatas;

	/**
	 * When the footer is enabled, the count is one more than the data size. The footer position
	 * must never reach getItem, which would throw an IndexOutOfBoundsException.
	 */
	@Override
	public int getCount() {
		int result = mDatas.size();
		// 是否需要显示尾部提示
		if (footerViewEnable) { 
			result++;
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	protected void bindView(View convertView, int position) {
		ViewGiftResponse.Gift bean = (ViewGiftResponse.Gift) getItem(position);
		ImageView giftPic = ViewHolder.get(convertView, R.id.img_gift_pic);
		TextView giftName = ViewHolder.get(convertView, R.id.txt_gift_name);
		TextView giftSender = ViewHolder.get(convertView, R.id.txt_gift_sender);
		
		mImgLoader.displayImage(bean.Imgurl, giftPic, DisplayImageOptionManager.
				getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE));
		if (!TextUtils.isEmpty(bean.GiftName)) {
			giftName.setText(bean.GiftName);
		} else {
			giftName.setText("");
		}
		// The points value is shown in the sender field with the 积分 suffix. If it is empty, the
		// field is cleared, so a recycled view keeps no old text.
		if (!TextUtils.isEmpty(bean.JifenVal)) {
			giftSender.setText(bean.JifenVal + "积分");
		} else {
			giftSender.setText("");
		}
	}
}
