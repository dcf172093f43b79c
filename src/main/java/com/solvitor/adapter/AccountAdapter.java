/*
 * Adapts a list of saved accounts to rows that show the member ID and a delete icon. Tapping the
 * icon hands the row position to the DelClickListener given at construction, and that listener
 * decides what to remove. The list is held by reference, not copied.
 */
package com.solvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evledex.android.library.util.ViewHolder;

import com.solvitor.R;
import com.solvitor.bean.UserBean;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
	private List<UserBean> mDatas;
	private LayoutInflater mInflater;
	private DelClickListener mDelListener;

	public AccountAdapter(Context context, List<UserBean> datas, DelClickListener delListener) {
		mDatas = datas;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDelListener = delListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserBean user = (UserBean) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.show_history_account_item, parent, false);
		}
		TextView txtAccount = (TextView) ViewHolder.get(convertView, R.id.txtAccount);
		View ivDelete = ViewHolder.get(convertView, R.id.ivDelete);
		// The row view itself is neither long-clickable nor enabled; the click belongs to the
		// delete icon.
		convertView.setLongClickable(false);
		convertView.setEnabled(false);
		// 设置登录账户
		txtAccount.setText(user.memberID);
		// A new listener is set on each bind, so a recycled row reports its current position and
		// not the one it was first bound to.
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDelListener != null) {
					mDelListener.onClick(position);
				}
			}
		});

		// Every row except the last gets the middle background, and the last or a lone row gets
		// the bottom one. With three rows, rows 0 and 1 are middle and row 2 is bottom.
		if (position != getCount() - 1) {
			convertView.setBackgroundResource(R.drawable.background_list_center_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.background_list_down_selector);
		}

		return convertView;
	}

	/**
	 * 点击删除回调
	 */
	public interface DelClickListener {
		public void onClick(int position);
	}

}
