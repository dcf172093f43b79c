/*
 * Supplies grid cells for a list of gift records, optionally followed by one extra footer cell.
 * getCount adds one slot when the footer flag is on. getView returns a single footer view, built
 * on first use, for the last position; every other position gets an item layout that bindView
 * fills from the record at that position. The list is held by reference, so the owner edits it and
 * then calls notifyDataSetChanged. A footer click reaches whichever listener was set most
 * recently.
 */
package com.solvitor.store;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.library.util.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.image.DisplayImageOptionManager.ImageOptionStyle;
import com.solvitor.net.model.response.GiftContactResponse.GiftContactBean;
import com.solvitor.widget.ListViewFooter;
import com.solvitor.widget.ListViewFooter.State;

import java.util.ArrayList;

public class ThirdGiftAdapter extends BaseAdapter
{
	protected LayoutInflater mInflater;

	protected ImageLoader mImgLoader;

	protected Context mContext;

	/**
	 * Only the two-argument constructor sets this; getCount reads its size, so it must be set
	 * before the adapter is attached.
	 */
	protected ArrayList<GiftContactBean> mDatas;

	/**
	 * Null until the footer position is first drawn, then reused for every later draw;
	 * setFooterViewStatus does nothing while it is null.
	 */
	private ListViewFooter footerView;

	/**
	 * When true, position mDatas.size() is the footer: 20 records give a count of 21, and position
	 * 20 is the footer.
	 */
	protected boolean footerViewEnable = false;

	private OnClickListener footerClickListener;

	public ThirdGiftAdapter(Context context)
	{
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast requires the application context to be a MeetApplication.
		mImgLoader = ((MeetApplication) context.getApplicationContext()).getImageLoader();
	}

	public ThirdGiftAdapter(Context context, ArrayList<GiftContactBean> datas)
	{
		this(context);
		this.mDatas = datas;
	}

	public void setFootreViewEnable(boolean footerViewEnable)
	{
		this.footerViewEnable = footerViewEnable;
	}

	/**
	 * Returns the default display's width in pixels, so the footer cell can span the full grid
	 * width instead of one column.
	 */
	private int getDisplayWidth(Activity activity)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}

	@Override
	public int getCount()
	{
		int result = mDatas.size();
		if (footerViewEnable)
		{
			result = result + 1;
		}
		return result;
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setOnFooterViewClickListener(OnClickListener listener)
	{
		footerClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// With the footer on, getCount() - 1 equals mDatas.size(), so this branch never calls
		// getItem for a position past the list.
		if (footerViewEnable && position == getCount() - 1)
		{
			if (footerView == null)
			{
				footerView = new ListViewFooter(mContext);
				// Casting mContext to Activity requires the adapter to be built with an Activity
				// context.
				AbsListView.LayoutParams pl = new AbsListView.LayoutParams(getDisplayWidth((Activity) mContext),
						LayoutParams.WRAP_CONTENT);
				footerView.getFooterView().setLayoutParams(pl);
				// The wrapper reads footerClickListener at click time, so a listener set after the
				// footer is built still receives clicks.
				footerView.getFooterView().setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (footerClickListener != null)
						{
							footerClickListener.onClick(v);
						}
					}
				});
			}
			// Every time the footer is drawn it is put back into the loading state.
			setFooterViewStatus(State.LOADING);
			return footerView.getFooterView();
		}
		if (convertView == null || convertView == footerView)
		{
			// The parent is passed only for layout parameters; the list attaches the view itself.
			convertView = mInflater.inflate(R.layout.third_gift_luxury_item, parent, false);
		}
		bindView(convertView, position);
		return convertView;
	}

	/**
	 * Fills one item view. An empty gift name or send time clears the text left in the recycled
	 * view.
	 */
	protected void bindView(View convertView, int position)
	{
		GiftContactBean bean = (GiftContactBean) getItem(position);
		ImageView giftPic = (ImageView) ViewHolder.get(convertView, R.id.img_gift_pic);
		TextView giftName = (TextView) ViewHolder.get(convertView, R.id.txt_gift_name);
		TextView giftSender = (TextView) ViewHolder.get(convertView, R.id.txt_gift_sender);
		TextView giftSenderTime = (TextView) ViewHolder.get(convertView, R.id.txt_gift_send_time);
		// The image is loaded into giftPic asynchronously with the round avatar options.
		mImgLoader.displayImage(bean.Imgurl, giftPic,
				DisplayImageOptionManager.getDisplayImageOption(ImageOptionStyle.ROUND_AVATAR_FEMALE));
		if (!TextUtils.isEmpty(bean.GiftName))
			giftName.setText(bean.GiftName);
		else
			giftName.setText("");
		// The nickname is preferred, and the member ID is used only when the nickname is empty;
		// both follow the same fixed label prefix.
		if (!TextUtils.isEmpty(bean.NickName)) {
			giftSender.setText("赠送人：" + bean.NickName);
		} else if (!TextUtils.isEmpty(bean.SendMemberID)) {
			giftSender.setText("赠送人：" + bean.SendMemberID);
		}
		if (!TextUtils.isEmpty(bean.SendTime))
			giftSenderTime.setText("赠送时间：" + bean.SendTime);
		else
			giftSenderTime.setText("");
	}

	/**
	 * Takes effect only after the footer has been drawn at least once.
	 */
	public void setFooterViewStatus(State status)
	{
		if (footerView != null)
			footerView.setStatus(status);
	}
}
