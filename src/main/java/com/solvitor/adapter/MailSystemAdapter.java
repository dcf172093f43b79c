/*
 * Reuses BaseSimpleAdapter's loading and paging for a mail list, but draws each row with its own
 * layout and binding. Each row shows a fixed app icon, the mail title or a default title, the last
 * send time, and an unread count with an icon. Both createItem and setViewContent are overridden,
 * so neither the base row layout nor the base binding is used.
 */
package com.solvitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.library.util.ViewHolder;

import com.solvitor.R;
import com.solvitor.bean.MailItemBean;

public class MailSystemAdapter extends BaseSimpleAdapter {

	public MailSystemAdapter(Context context, RequestType type) {
		super(context, type);
	}

	@Override
	protected void setViewContent(View convertView, MailItemBean bean, int position) {
		initViews(convertView, bean);
	}

	/**
	 * This method is private, so it does not override the base class's initViews; setViewContent
	 * here calls this one.
	 */
	private void initViews(View rootView, MailItemBean bean) {
		ImageView imgPhoto = (ImageView) ViewHolder.get(rootView, R.id.imgPhoto);
		TextView txtMailTitle = (TextView) ViewHolder.get(rootView, R.id.txtMailTitle);
		View layoutCenterLine = ViewHolder.get(rootView, R.id.layoutCenterLine);
		TextView txtTime = (TextView) ViewHolder.get(rootView, R.id.txtTime);
		TextView txtUnReadCount = (TextView) ViewHolder.get(rootView, R.id.txtUnReadCount);
		ImageView imgUnreadIcon = (ImageView) ViewHolder.get(rootView, R.id.imgUnreadIcon);

		imgPhoto.setImageResource(R.drawable.ic_launcher);
		// Resource 0 clears any background on the photo view.
		imgPhoto.setBackgroundResource(0);
		layoutCenterLine.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(bean.LastSendTime)) {
			txtTime.setVisibility(View.VISIBLE);
			txtTime.setText(bean.LastSendTime);
		} else {
			txtTime.setVisibility(View.GONE);
		}
		// An empty or null title falls back to the txt_mail_system string.
		if (!TextUtils.isEmpty(bean.Title)) {
			txtMailTitle.setText(bean.Title);
		} else {
			txtMailTitle.setText(R.string.txt_mail_system);
		}
		if (bean.NoReadNum > 0) {
			// The count is passed as a string into the format resource.
			String unReadText = mContext.getString(R.string.txt_unread_count_title_uinit, "" + bean.NoReadNum);
			txtUnReadCount.setText(unReadText);
			txtUnReadCount.setVisibility(View.VISIBLE);
			imgUnreadIcon.setVisibility(View.VISIBLE);
		} else {
			// 没有未读邮件
			txtUnReadCount.setVisibility(View.GONE);
			imgUnreadIcon.setVisibility(View.GONE);
		}
		if (bean.select) {
			rootView.setBackgroundResource(R.drawable.bg_list_right_angle_press);
		} else {
			rootView.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		}
	}

	@Override
	protected View createItem(int position, View convertView, ViewGroup parent) {
		return mInflater.inflate(R.layout.mail_system_list_item, parent, false);
	}

}
