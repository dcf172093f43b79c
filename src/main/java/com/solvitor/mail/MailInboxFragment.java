/*
 * Shows the inbox list of mail conversations through a BaseSimpleAdapter of type INBOX, switching
 * to an empty placeholder through IAdapterNotify callbacks. Tapping a row opens
 * MailContentActivity for that member and clears its unread badge on screen; a long press enters
 * check mode, where taps toggle rows in mDelList and the activity's delete button asks for
 * confirmation. delete() sends the selected members' ids as one comma-separated string; on success
 * mHandler removes those rows, leaves check mode and posts the new unread counts from the reply.
 * The fragment is registered with EventBus from onCreate to onDestroy and reloads the list on
 * RefreshMailEvent.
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
import com.solvitor.event.RefreshMailEvent;
import com.solvitor.event.RefreshNoReadMailEvent;
import com.solvitor.main.BaseTaskFragment;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.DelMailResponse;
import com.solvitor.utils.MeetConstants;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.DialogTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示我的信件列表的Fragment
 */
public class MailInboxFragment extends BaseTaskFragment {

	private String tag = MailInboxFragment.class.getSimpleName();

	private ListView mListView;
	/**
	 * Created in init before the views exist; its callbacks touch view fields, so it is given to
	 * the adapter only in onCreateView after those fields are set.
	 */
	private IAdapterNotify mListener;
	private View layoutEmpty;
	private ImageView imgEmtpyLogo;
	private TextView txtEmtpyTitle;
	private TextView txtEmtpyMsg;
	private Button btnEmtpy;

	private BaseSimpleAdapter mAdapter;

	/**
	 * 是否处于多选 删除邮件模式
	 */
	private boolean mCheckMode = false;
	/**
	 * Beans selected in check mode, in tap order; they are the same objects as in the adapter
	 * data, so removeAll can match them after a delete.
	 */
	private List<MailItemBean> mDelList = new ArrayList<MailItemBean>();
	/**
	 * What codes that delete() posts to mHandler.
	 */
	protected static final int MSG_DEL_SUCCESS = 0X0003;
	protected static final int MSG_DEL_FAILED = 0X0004;
	/**
	 * Set in the delete callback before MSG_DEL_SUCCESS is sent, then read by
	 * notifyMailCountChange.
	 */
	private DelMailResponse mDelMailResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter starts loading here, in onCreate, before onCreateView has created the list.
		init();

		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void init() {
		mAdapter = new BaseSimpleAdapter(getActivity(),
				BaseSimpleAdapter.RequestType.INBOX);
		mAdapter.request();
		mListener = new IAdapterNotify() {

			@Override
			public void onDataEmpty() {
				showEmptyView();
			}

			@Override
			public void onDataSuccess() {
				hideEmptyView();
			}
		};
	}

	/**
	 * Rebuilds the placeholder texts and the button listener each time the adapter reports no
	 * data.
	 */
	private void showEmptyView() {
		mListView.setVisibility(View.GONE);
		layoutEmpty.setVisibility(View.VISIBLE);
		imgEmtpyLogo.setImageResource(R.drawable.ic_content_empty_vip);
		txtEmtpyTitle.setText(R.string.txt_mail_inbox_empty);
		txtEmtpyMsg.setText(R.string.txt_say_hi_reception_more);
		btnEmtpy.setVisibility(View.VISIBLE);
		btnEmtpy.setText(R.string.txt_find_fate);
		btnEmtpy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RecNewActivity.class);
				// Tells RecNewActivity which entry point opened it.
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
		mListView.setAdapter(mAdapter);
		// The adapter gets the list and then the empty or data listener, only after all view
		// fields are set.
		mAdapter.setListView(mListView);
		mAdapter.setListener(mListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions are one ahead of data indexes, so position 1 maps to data item 0,
				// matching the header offset used in exitCheckMode.
				if (mCheckMode) {

					MailItemBean bean = mAdapter.getDatas().get(
							position - 1);
					if (bean.select) {
						bean.select = false;
						view.setBackgroundResource(R.drawable.background_list_right_angle_selector);
						mDelList.remove(bean);
						// Deselecting the last selected row leaves check mode on its own.
						if (mDelList.size() == 0) {
							exitCheckMode();
						}
					} else {
						bean.select = true;
						view.setBackgroundResource(R.drawable.bg_list_right_angle_press);
						mDelList.add(bean);
					}
				} else {

					// Outside check mode a tap opens the conversation with the row's member and
					// then marks the row read.
					MailItemBean bean = mAdapter
							.getItem(position - 1);
					String receiverId = bean.MemberID;
					Intent intent = new Intent(getBaseActivity(),
							MailContentActivity.class);
					intent.putExtra("user_id", receiverId);
					startActivity(intent);

					markAsRead(bean, view);
				}
			}

			// Updates both the bean's NoReadNum and the visible badge; it sends nothing to the
			// server.
			private void markAsRead(MailItemBean bean, View view) {
				bean.NoReadNum = 0;
				if (view != null) {
					TextView txtUnReadCount = (TextView) view
							.findViewById(R.id.txtUnReadCount);
					txtUnReadCount.setVisibility(View.INVISIBLE);
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press only enters check mode; during check mode it does nothing, and
				// returning true consumes it so no tap is delivered as well.
				if (!mCheckMode) {
					mCheckMode = true;
					convertToCheckMode();
					MailItemBean bean = mAdapter.getDatas().get(position - 1);
					bean.select = true;
					mDelList.add(bean);
					view.setBackgroundResource(R.drawable.bg_list_right_angle_press);
				}

				return true;
			}

			// Shows the activity's bottom and second title bars and attaches fresh listeners to
			// their delete and cancel buttons each time check mode starts.
			private void convertToCheckMode() {
				getBaseActivity().setBottomLayout(-1);
				getBaseActivity().setSecondTitleBar(-1);
				getBaseActivity().findViewById(R.id.btnDelete)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String title = getString(R.string.alert_alert);
								// The count is read when the button is tapped, so it matches the
								// current selection.
								String message = getString(
										R.string.txt_delete_count_unit, String.valueOf(mDelList.size()));
								DialogTool
										.buildAlertDialog(
												mContext,
												R.drawable.ic_dialog_info,
												title,
												message,
												getString(R.string.btn_delete),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Deletion runs only after confirmation; the cancel
														// button has no listener.
														delete();

													}
												},
												getString(R.string.btn_cancel),
												null).show();
							}

						});

				getBaseActivity().findViewById(R.id.btnSecondButton)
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
	 * Clears every bean's select flag and the selection list; the activity bars are hidden only
	 * while an activity is attached.
	 */
	private void exitCheckMode() {
		mCheckMode = false;
		mDelList.clear();
		if (getBaseActivity() != null) {
			getBaseActivity().invisibleBottomLayout();
			getBaseActivity().invisibleSecondTitleBar();
		}
		// child 0 is the list header, so child i shows data item i - 1
		for (int i = 1; i <= mAdapter.getDatas().size(); i++) {
			View view = mListView.getChildAt(i);
			mAdapter.getDatas().get(i - 1).select = false;
			if (view != null) {
				view.setBackgroundResource(R.drawable.drawable_transparent);
			}
		}
		// Rebinding the rows after the loop lets the adapter redraw them.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true when the key was used to leave check mode, and false otherwise.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (mCheckMode) {

			exitCheckMode();
			ret = true;
		}
		return ret;
	}

	/**
	 * Joins MemberID values, for example members A, B and C give "A,B,C"; an empty selection gives
	 * an empty string.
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
				mContext, sb.toString(), null);
		BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				if (((MeetEntity) entity).success) {
					mDelMailResponse = (DelMailResponse) ((MeetEntity) entity).mType;
					mHandler.sendEmptyMessage(MSG_DEL_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_DEL_FAILED);
				}

			}
		}, request, DelMailResponse.class);
	}

	/**
	 * The rows must be removed before exitCheckMode, because exitCheckMode clears mDelList.
	 */
	private void notifyAdapterDataChanged() {
		mAdapter.getDatas().removeAll(mDelList);
		mAdapter.notifyDataSetChanged();
		exitCheckMode();
		notifyMailCountChange();
	}

	/**
	 * Counts come from the delete reply, so this is only valid after MSG_DEL_SUCCESS.
	 */
	private void notifyMailCountChange() {
		int unreadMail = mDelMailResponse.UserMailCount;
		int unreadSystemMail = mDelMailResponse.SysMailCount;
		EventBus.getDefault().post(
				new RefreshNoReadMailEvent(unreadMail, unreadSystemMail));
	}

	/**
	 * Handles the delete result; on failure the selection and check mode are kept.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == MSG_DEL_SUCCESS) {
				notifyAdapterDataChanged();
			} else if (msg.what == MSG_DEL_FAILED) {
				MeetToast.showToast(mContext, R.string.err_internet);
			}

		};
	};

	/**
	 * Receives unread count events without acting on them.
	 */
	public void onEvent(RefreshNoReadMailEvent event) {

	}

	/**
	 * Reloads the inbox whenever another screen posts RefreshMailEvent.
	 */
	public void onEvent(RefreshMailEvent event) {
		EvtLog.d(tag, "RefreshMailEvent:" + event);
		mAdapter.doRefreshRequest();

	}

}
