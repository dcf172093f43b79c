/*
 * Lists mail contacts, lets the user open one conversation or multi-select and delete several. In
 * onCreate a CONTACTS-type BaseSimpleAdapter starts loading, and its notify listener swaps between
 * the list and an empty-state layout. A tap opens MailContentActivity for the contact's MemberID.
 * A long press enters check mode, which borrows the host activity's bottom bar and second title
 * bar and collects selected beans in mDelList. Confirming deletion sends the comma-joined ids to
 * the server, and the reply reaches mHandler, which removes those beans and leaves check mode.
 */
package com.solvitor.mail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

import com.solvitor.R;
import com.solvitor.activity.RecNewActivity;
import com.solvitor.adapter.BaseSimpleAdapter;
import com.solvitor.adapter.IAdapterNotify;
import com.solvitor.bean.MailItemBean;
import com.solvitor.business.BusinessUtil;
import com.solvitor.main.BaseTaskFragment;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.utils.MeetConstants;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.DialogTool;

import java.util.ArrayList;
import java.util.List;

public class MailContactsFragment extends BaseTaskFragment {

	private String tag = "MailContactsFragment";

	private ListView mListView;

   // 列表是否处于多选状态
   private boolean mCheckMode = false;

	private BaseSimpleAdapter mAdapter;

	/**
	 * Built in onCreate but attached to the adapter only in onCreateView, because both callbacks
	 * touch views that are inflated there.
	 */
	private IAdapterNotify mListener;
	// 要删除的条目列表
	private List<MailItemBean> mDelList = new ArrayList<MailItemBean>();

	private View layoutEmpty;

	private ImageView imgEmtpyLogo;

	private TextView txtEmtpyTitle, txtEmtpyMsg;

	private Button btnEmtpy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The request starts before any view exists; results are shown once the adapter is bound
		// to mListView in onCreateView.
		mAdapter = new BaseSimpleAdapter(getActivity(),
				BaseSimpleAdapter.RequestType.CONTACTS);
		mAdapter.request();

		mListener = new IAdapterNotify() {

			@Override
			public void onDataSuccess() {
				hideEmptyView();
			}

			@Override
			public void onDataEmpty() {
				showEmptyView();
			}
		};
	}

	/**
	 * The click listener is set again on every call, so repeated empty results simply replace it;
	 * the button opens RecNewActivity.
	 */
	private void showEmptyView() {
		mListView.setVisibility(View.GONE);
		layoutEmpty.setVisibility(View.VISIBLE);
		imgEmtpyLogo.setImageResource(R.drawable.ic_content_empty_vip);
		txtEmtpyTitle.setText(R.string.txt_mail_contact_empty);
		txtEmtpyMsg.setText(R.string.txt_say_hi_reception_more);
		btnEmtpy.setVisibility(View.VISIBLE);
		btnEmtpy.setText(R.string.txt_find_fate);
		btnEmtpy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RecNewActivity.class);
				intent.putExtra("extra_from_type", MeetConstants.RECOMMEND_FROM_NORMAIL);
				getBaseActivity().goActivity(intent);
			}
		});
	}

	private void hideEmptyView() {
		mListView.setVisibility(View.VISIBLE);
		layoutEmpty.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.mail_list_fragment, null);
		mListView = (ListView) view.findViewById(R.id.list_mail_inbox);
		layoutEmpty = view.findViewById(R.id.layoutEmpty);
		imgEmtpyLogo = (ImageView) view.findViewById(R.id.imgEmtpyLogo);
		txtEmtpyTitle = (TextView) view.findViewById(R.id.txtEmtpyTitle);
		txtEmtpyMsg = (TextView) view.findViewById(R.id.txtEmtpyMsg);
		btnEmtpy = (Button) view.findViewById(R.id.btnEmtpy);

		EvtLog.d(tag, "mListView:" + mListView);
		// The adapter is bound to the list first, then given the list and the empty-state listener
		// it drives.
		mListView.setAdapter(mAdapter);
		mAdapter.setListView(mListView);
		mAdapter.setListener(mListener);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				// The adapter index is the list position minus one, e.g. tapping position 3
				// toggles getDatas().get(2).
				if (mCheckMode) {
					MailItemBean bean = mAdapter.getDatas()
							.get(position - 1);
					if (bean.select) {
						bean.select = false;
						itemView.setBackgroundResource(R.drawable.background_list_right_angle_selector);
						mDelList.remove(bean);
						// Deselecting the last selected row leaves check mode on its own.
						if (mDelList.size() == 0) {
							exitCheckMode();
						}
					} else {
						bean.select = true;
						itemView.setBackgroundResource(R.drawable.bg_list_right_angle_press);
						mDelList.add(bean);
					}
				} else {
					// 打开邮件详情界面
					String receiver = mAdapter.getItem(position - 1).MemberID;
					// In normal mode, the contact's MemberID is passed as user_id, which
					// MailContentActivity reads as the receiver.
					Intent intent = new Intent(getBaseActivity(), MailContentActivity.class);
					intent.putExtra("user_id", receiver);
					startActivity(intent);
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Returning true consumes the long press, so no item click follows; in check mode
				// a long press does nothing else.
				if (!mCheckMode) {
					mCheckMode = true;
					convertToCheckMode();

					MailItemBean bean = mAdapter.getDatas().get(
							position - 1);
					bean.select = true;
					mDelList.add(bean);

					itemView.setBackgroundResource(R.drawable.bg_list_right_angle_press);

				}
				return true;
			}

			// 到多选状态下
			private void convertToCheckMode() {
				// The delete and cancel buttons live in the activity's layout, not this
				// fragment's, and their listeners are set again on each entry to check mode.
				getBaseActivity().setBottomLayout(-1);
				getBaseActivity().setSecondTitleBar(-1);
				getBaseActivity().findViewById(R.id.btnDelete)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Deletion only happens after the user confirms; the message shows
								// how many rows are selected.
								DialogTool
										.buildAlertDialog(
												mContext,
												R.drawable.ic_dialog_info,
												getString(R.string.alert_alert),
												getString(
														R.string.txt_delete_count_unit,
														String.valueOf(mDelList
																.size())),
												getString(R.string.btn_delete),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														delete();
													}
												},
												getString(R.string.btn_cancel),
												null).show();
							}
						});
				getBaseActivity().findViewById(
						R.id.btnSecondButton)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								exitCheckMode();
							}
						});
			}
		});
		return view;
	}

	/**
	 * Clears the selection state, hides the borrowed bars when still attached, and resets every
	 * bean's select flag. getChildAt only indexes rows on screen, so off-screen rows give null and
	 * are skipped; notifyDataSetChanged then redraws the rest.
	 */
	private void exitCheckMode() {
		mCheckMode = false;
		mDelList.clear();
		if (getBaseActivity() != null) {
			getBaseActivity().invisibleBottomLayout();
			getBaseActivity().invisibleSecondTitleBar();
		}
		for (int i = 1; i <= mAdapter
				.getDatas().size(); i++) {
			View view = mListView.getChildAt(i);
			mAdapter.getDatas().get(i - 1).select = false;
			if (view != null) {
				view.setBackgroundResource(R.drawable.drawable_transparent);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Any key in check mode is consumed to leave it; otherwise false lets the caller handle the
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mCheckMode) {
			exitCheckMode();
			return true;
		}
		return false;
	}

	protected static final int MSG_DEL_SUCCESS = 3;
	protected static final int MSG_DEL_FAILED = 4;

	/**
	 * The network callback posts here so the adapter and views are changed on this handler's
	 * looper thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_DEL_SUCCESS) {
				notifyAdapterDataChanged();
			} else if (msg.what == MSG_DEL_FAILED) {
				MeetToast.showToast(mContext, R.string.err_internet);
			}
		}
	};

	/**
	 * Joins the selected MemberIDs with commas only between them, e.g. a, b, c gives "a,b,c"; the
	 * outcome arrives later through mHandler.
	 */
	private void delete() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mDelList.size(); i++) {
			sb.append(mDelList.get(i).MemberID);
			if (i < mDelList.size() - 1) {
				sb.append(",");
			}
		}
		IContentRequest request = ServerFieldUtils.createDelMailRequest(
				mContext, sb.toString(), "0");
		BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {
			@Override
			public void onReceive(AEntity entity) {
				if (((MeetEntity) entity).success) {
					mHandler.sendEmptyMessage(MSG_DEL_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_DEL_FAILED);
				}
			}
		}, request, BaseResponse.class);
	}

	/**
	 * Beans must be removed before exitCheckMode runs, because it clears mDelList and removeAll
	 * would then remove nothing.
	 */
	private void notifyAdapterDataChanged() {
		mAdapter.getDatas().removeAll(mDelList);
		mAdapter.notifyDataSetChanged();
		exitCheckMode();
	}
}
