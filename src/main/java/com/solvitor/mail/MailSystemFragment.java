/*
 * Lists system mail through MailSystemAdapter and lets the user multi-select rows for deletion.
 * The adapter starts loading in onCreate, while onCreateView binds it to the list and to an
 * IAdapterNotify listener that switches between the list and an empty-state layout. A long press
 * enters check mode, where taps toggle rows in and out of mDelList. The host activity's delete
 * button confirms and sends one delete request; on success mHandler removes those rows, leaves
 * check mode and posts the new unread counts. A plain tap opens MailSystemDetailActivity, and a
 * RefreshMailEvent reloads the adapter.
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
import com.solvitor.adapter.BaseSimpleAdapter;
import com.solvitor.adapter.IAdapterNotify;
import com.solvitor.adapter.MailSystemAdapter;
import com.solvitor.bean.MailItemBean;
import com.solvitor.business.BusinessUtil;
import com.solvitor.event.RefreshMailEvent;
import com.solvitor.event.RefreshNoReadMailEvent;
import com.solvitor.main.BaseTaskFragment;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.DelMailResponse;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.DialogTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MailSystemFragment extends BaseTaskFragment {

	private String tag = "MailSystemFragment";

	private ListView mListView;

	private MailSystemAdapter mAdapter;

	private View layoutEmpty;

	private ImageView imgEmtpyLogo;

	private TextView txtEmtpyTitle;

	private TextView txtEmtpyMsg;

	private Button btnEmtpy;
	private IAdapterNotify mListener;

	/**
	 * 是否是多选状态
	 */
	private boolean mCheckMode = false;

	/**
	 * 删除列表
	 */
	private List<MailItemBean> mDelList = new ArrayList<MailItemBean>();

	/**
	 * Set by the delete callback before MSG_DEL_SUCCESS is sent; notifyMailCountChange reads its
	 * counts.
	 */
	private DelMailResponse mDelMailResponse;

	protected static final int MSG_DEL_SUCCESS = 0x03;

	protected static final int MSG_DEL_FAILED = 0x04;

	/**
	 * The delete callback only sends MSG_DEL_SUCCESS or MSG_DEL_FAILED. The list and the selection
	 * are changed here, on the handler's thread.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts before any view exists. mListener is attached only in onCreateView,
		// and showEmptyView relies on the views found there.
		mAdapter = new MailSystemAdapter(getActivity(), BaseSimpleAdapter.RequestType.SYSTEM);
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
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void showEmptyView() {
		mListView.setVisibility(View.GONE);
		layoutEmpty.setVisibility(View.VISIBLE);
		imgEmtpyLogo.setImageResource(R.drawable.ic_content_empty_vip);
		txtEmtpyTitle.setText(R.string.txt_mail_inbox_empty);
	}

	private void hideEmptyView() {
		mListView.setVisibility(View.VISIBLE);
		layoutEmpty.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.mail_list_fragment, null);
		mListView = (ListView) view.findViewById(R.id.list_mail_inbox);
		layoutEmpty = view.findViewById(R.id.layoutEmpty);
		imgEmtpyLogo = (ImageView) view.findViewById(R.id.imgEmtpyLogo);
		txtEmtpyTitle = (TextView) view.findViewById(R.id.txtEmtpyTitle);
		txtEmtpyMsg = (TextView) view.findViewById(R.id.txtEmtpyMsg);
		btnEmtpy = (Button) view.findViewById(R.id.btnEmtpy);
		EvtLog.d(tag, "mListView:" + mListView);
		mListView.setAdapter(mAdapter);
		mAdapter.setListView(mListView);
		mAdapter.setListener(mListener);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mCheckMode) {
					// List positions run one ahead of data indices, so row position 1 is data
					// index 0.
					MailItemBean bean = mAdapter.getDatas().get(position - 1);
					if (bean.select) {
						bean.select = false;
						view.setBackgroundResource(R.drawable.background_list_right_angle_selector);
						mDelList.remove(bean);
						// Deselecting the last selected row leaves check mode, so the mode does
						// not stay on with nothing selected after a deselect.
						if (mDelList.size() == 0) {
							exitCheckMode();
						}
					} else {
						bean.select = true;
						view.setBackgroundResource(R.drawable.bg_list_right_angle_press);
						mDelList.add(bean);
					}
				} else {
					// 进入邮件详情页面
					String userID = mAdapter.getItem(position - 1).MemberID;
					String title = mAdapter.getItem(position - 1).Title;
					String mailIdText = mAdapter.getItem(position - 1).MailID;
					Intent intent = new Intent(getBaseActivity(), MailSystemDetailActivity.class);
					intent.putExtra("user_id", userID);
					intent.putExtra("email_title", title);
					// A MailID that does not parse as an integer is logged and sent as 0.
					int mailId = 0;
					try {
						mailId = Integer.parseInt(mailIdText);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("email_id", mailId);
					startActivity(intent);
				}

			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the long press that enters check mode selects a row; later long presses are
				// ignored. Returning true consumes the press, so onItemClick does not also fire.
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

			// Switches the host activity's bottom layout and second title bar for check mode and
			// wires their buttons. Delete asks for confirmation, showing the selected count; the
			// second button leaves check mode.
			private void convertToCheckMode() {
				getBaseActivity().setBottomLayout(-1);
				getBaseActivity().setSecondTitleBar(-1);
				getBaseActivity().findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String title = getString(R.string.alert_alert);
						String message = getString(R.string.txt_delete_count_unit, String.valueOf(mDelList.size()));
						DialogTool
								.buildAlertDialog(mContext, R.drawable.ic_dialog_info, title, message,
										getString(R.string.btn_delete), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												delete();
											}
										}, getString(R.string.btn_cancel), null).show();

					}
				});
				getBaseActivity().findViewById(R.id.btnSecondButton).setOnClickListener(new View.OnClickListener() {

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
	 * Resets the mode flag and the selection, then clears every bean's select flag and the
	 * background of attached rows. It starts at child 1 to match the one-row offset used in the
	 * click handlers. The activity null check covers a fragment that is no longer attached.
	 */
	private void exitCheckMode() {
		mCheckMode = false;
		mDelList.clear();
		if (getBaseActivity() != null) {
			getBaseActivity().invisibleBottomLayout();
			getBaseActivity().invisibleSecondTitleBar();
		}
		for (int i = 1; i <= mAdapter.getDatas().size(); i++) {
			View view = mListView.getChildAt(i);
			mAdapter.getDatas().get(i - 1).select = false;
			if (view != null) {
				view.setBackgroundResource(R.drawable.drawable_transparent);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only when the key was used to leave check mode, so the host handles it in
		// every other case.
		boolean result = false;
		if (mCheckMode) {
			result = true;
			exitCheckMode();
		}
		return result;
	}

	private void delete() {
		// Builds a comma-joined list of every selected MailID and a de-duplicated list of their
		// MemberIDs. For example, mails 5 and 7 from member 12 and mail 9 from member 1 give
		// "5,7,9" and "12,1".
		StringBuilder mailIds = new StringBuilder();
		StringBuilder memberIds = new StringBuilder();
		for (int i = 0; i < mDelList.size(); i++) {
			mailIds.append(mDelList.get(i).MailID);
			// Wrapping both sides in commas matches whole ids only: checking 1 against "12" tests
			// ",12," for ",1,", finds nothing, and so still appends 1.
			if (!("," + memberIds + ",").contains("," + mDelList.get(i).MemberID + ",")) {
				memberIds.append(memberIds.length() > 0 ? "," : "").append(mDelList.get(i).MemberID);
			}
			if (i < mDelList.size() - 1) {
				mailIds.append(",");
			}
		}
		IContentRequest request = ServerFieldUtils.createDelMailRequest(mContext,
				memberIds.toString(), mailIds.toString());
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

	private void notifyAdapterDataChanged() {
		// removeAll must run before exitCheckMode, which clears mDelList; in the other order no
		// rows would be removed.
		mAdapter.getDatas().removeAll(mDelList);
		mAdapter.notifyDataSetChanged();
		exitCheckMode();
		notifyMailCountChange();
	}

	private void notifyMailCountChange() {
		EventBus.getDefault()
				.post(new RefreshNoReadMailEvent(mDelMailResponse.UserMailCount, mDelMailResponse.SysMailCount));
	}

	public void onEvent(RefreshNoReadMailEvent event) {
	}

	/**
	 * Reloads the adapter's list whenever a RefreshMailEvent is posted.
	 */
	public void onEvent(RefreshMailEvent event) {
		EvtLog.d(tag, "RefreshMailEvent:" + event);
		mAdapter.doRefreshRequest();
	}
}
