/*
 * Adapts one group of gifts to a grid, one cell per gift, showing picture, name, price and VIP
 * price. The list passed in is kept by reference. GiftListActivity reads a clicked gift from the
 * same list by position, so the two must stay in step.
 */
package com.solvitor.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.library.util.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.response.ViewGiftResponse;

import java.util.ArrayList;

/**
 * 礼物列表 adapter
 * @ClassName: GiftListAdapter
 */
public class GiftListAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context mContext;
	protected ImageLoader mImgLoader;
	// the list of datas
	protected ArrayList<ViewGiftResponse.Gift> mDatas;
	
	public GiftListAdapter(Context context, ArrayList<ViewGiftResponse.Gift> datas) {
		mContext = context;
		mDatas = datas;
		// The inflater comes from the given context, but the image loader comes from the
		// application object, so the context's application must be a MeetApplication or the cast
		// fails.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImgLoader = ((MeetApplication) context.getApplicationContext()).getImageLoader();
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
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are recycled, so an empty value clears the text the previous gift left in the row.
		if (convertView == null) {
			// Cells are inflated without attaching to parent, because the grid attaches them
			// itself. A recycled convertView is reused as is.
			convertView = mInflater.inflate(R.layout.gift_list_item, parent, false);
		}
		ImageView giftPic = ViewHolder.get(convertView, R.id.img_gift_pic);
		TextView giftName = ViewHolder.get(convertView, R.id.txt_gift_name);
		TextView giftPrice = ViewHolder.get(convertView, R.id.txt_gift_price);
		TextView giftLuxuryPrice = ViewHolder.get(convertView, R.id.txt_gift_luxury_price);
		
		ViewGiftResponse.Gift bean = (ViewGiftResponse.Gift) getItem(position);
		mImgLoader.displayImage(bean.Imgurl, giftPic, DisplayImageOptionManager.
				getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE));
		if (!TextUtils.isEmpty(bean.GiftName)) {
			giftName.setText(bean.GiftName);
		} else {
			giftName.setText("");
		}
		
		if (!TextUtils.isEmpty(bean.Price)) {
			giftPrice.setText(bean.Price);
		} else {
			giftPrice.setText("");
		}
		// VipPrice fills txt_gift_luxury_price, while Price fills txt_gift_price.
		if (!TextUtils.isEmpty(bean.VipPrice)) {
			giftLuxuryPrice.setText(bean.VipPrice);
		} else {
			giftLuxuryPrice.setText("");
		}
		
		return convertView;
	}
}
