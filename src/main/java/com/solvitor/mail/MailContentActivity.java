/*
 * Shows the mail conversation with the user passed as "user_id" and lets the user reply.
 * MailContentAdapter loads the history into a PullToRefreshListView; an empty result sets
 * mReplayId to 0, which every later send request carries. Sending goes through doSimpleRequest,
 * whose callback maps the result code to a message for mHandler. mHandler dismisses the progress
 * dialog and, on success, appends the sent mail to the shared list. A quick-reply list built from
 * a string array fills the editor. The activity registers with EventBus for its lifetime and
 * forwards conversation refresh events to the adapter.
 */
package com.solvitor.mail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.ViewHolder;

import com.solvitor.R;
import com.solvitor.activity.AvatarActivity;
import com.solvitor.activity.BaseTaskActivity;
import com.solvitor.activity.CompleteUserDataActivity;
import com.solvitor.activity.ReportListActivtiy;
import com.solvitor.activity.ServiceOpenActivity;
import com.solvitor.adapter.IAdapterNotify;
import com.solvitor.bean.MailDetailBean;
import com.solvitor.bean.QuickReplayBean;
import com.solvitor.business.BusinessUtil;
import com.solvitor.event.RefreshConversationEvent;
import com.solvitor.event.RefreshNoReadMailEvent;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.SendMailResponse;
import com.solvitor.utils.ResultCode;
import com.solvitor.widget.dialog.DialogTool;
import com.umeng.analytics.MobclickAgent;
import com.renlevik.library.widget.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件详情
 */
public class MailContentActivity extends BaseTaskActivity implements
		View.OnClickListener {

	private PullToRefreshListView mMailListView;
	private MailContentAdapter mAdapter;

	private EditText mEditMail;
	private Button mBtnSend;
	private View mImgQuickReplay;

	/**
	 * The same list instance is handed to MailContentAdapter, so appending here after a send shows
	 * up once the adapter is notified.
	 */
	private List<MailDetailBean> mDatas = new ArrayList<MailDetailBean>();

	private String mReceiverMemberId;

	// 快速回复编辑栏
	private QuickReplayAdapter mQuickReplayAdapter;
	private ListView mQuickReplayListView;

	/**
	 * Starts at 1; onDataEmpty sets it to 0 and nothing here sets it back, so that value goes into
	 * every send request that follows.
	 */
	private int mReplayId = 1; // 没有邮件时为0

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_content_activity);
		init();
		// Registration comes after init, so mAdapter already exists when an event handler uses it.
		EventBus.getDefault().register(this);
	}

	private void init() {
		// 设置标题
		setTitleText(R.string.txt_mail);
		// The listener reads mReceiverMemberId at click time, so it gets the value assigned a few
		// lines below.
		setRightButton(R.string.txt_report, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ReportListActivtiy.class);
				intent.putExtra("user_id", mReceiverMemberId);
				goActivity(intent);
			}
		});

		// 设置数据
		mReceiverMemberId = getIntent().getStringExtra("user_id");

		mMailListView = (PullToRefreshListView) findViewById(R.id.listMail);

		mAdapter = new MailContentAdapter(mContext, mMailListView, mDatas,
				mReceiverMemberId);
		mMailListView.setAdapter(mAdapter);
		mAdapter.setListener(new IAdapterNotify() {
			
			@Override
			public void onDataSuccess() {
				
			}
			
			@Override
			public void onDataEmpty() {
				mReplayId = 0;
			}
		});
		// The request is issued only after the listener is set, so an empty result can still reset
		// mReplayId.
		mAdapter.request();

		// 处理快捷回复
		mQuickReplayListView = (ListView) findViewById(R.id.listQuickReply);
		mQuickReplayAdapter = new QuickReplayAdapter(mContext);
		mImgQuickReplay = findViewById(R.id.imgQuickReplay);
		mEditMail = (EditText) findViewById(R.id.editMail);
		mBtnSend = (Button) findViewById(R.id.btnSend);

		mImgQuickReplay.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// TextUtils.isEmpty rejects only an empty string; text made only of spaces, such as " ",
		// is still sent.
		if (v.getId() == R.id.btnSend) {
			String mail = mEditMail.getText().toString();
			if (!TextUtils.isEmpty(mail)) {
				sendMail(mail);
			}
		} else if (v.getId() == R.id.imgQuickReplay) {
			// Toggles the quick-reply list; the adapter and listeners are attached again each time
			// it is shown.
			int visibility = mQuickReplayListView.getVisibility();
			if (visibility == View.VISIBLE) {
				mQuickReplayListView.setVisibility(View.GONE);
			} else {
				// 显示快捷回复
				mQuickReplayListView.setVisibility(View.VISIBLE);
				mQuickReplayListView.setAdapter(mQuickReplayAdapter);
				mQuickReplayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						QuickReplayBean bean = (QuickReplayBean) mQuickReplayAdapter
								.getItem(position);
						mEditMail.setText(bean.text);
						mQuickReplayListView.setVisibility(View.GONE);
					}
				});

				mQuickReplayListView
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								return false;
							}
						});
				// Long presses on the quick-reply list are disabled, and the listener above
				// returns false without acting.
				mQuickReplayListView.setLongClickable(false);
			}
		} else {
			// Any other view id is left to the base activity's click handling.
			super.onClick(v);
		}
	}

	/**
	 * Written in the request callback just before MSG_REPLAY_SUCCESS is posted, and read by
	 * mHandler when it builds the new row.
	 */
	private SendMailResponse mSendMailResponse;

	/**
	 * The progress dialog is shown after the request is dispatched; every callback branch posts a
	 * message, and mHandler dismisses the dialog for any message.
	 */
	private void sendMail(String content) {
		IContentRequest request = ServerFieldUtils
				.createSendMailRequest(mContext, mReceiverMemberId,
						content, mReplayId);
		BusinessUtil.getInstance().doSimpleRequest(mContext,
				new IReceiverListener() {
					@Override
					public void onReceive(AEntity entity) {
						if (((MeetEntity) entity).success) {
							mSendMailResponse = (SendMailResponse) ((MeetEntity) entity).mType;
							mHandler.sendEmptyMessage(MSG_REPLAY_SUCCESS);
						} else if (((MeetEntity) entity).code == 5) { // 需要vip
							Intent intent = new Intent(mContext,
									ServiceOpenActivity.class);
							mContext.startActivity(intent);
							mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
						} else if (((MeetEntity) entity).code == ResultCode.CODE_COMPLETE_USER_DATA) {// 需要完善信息
							Intent intent = new Intent(mContext,
									CompleteUserDataActivity.class);
							intent.putExtra("complete_user_data_type", 1);
							mContext.startActivity(intent);
							mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
						} else if (((BaseEntity)entity).code == ResultCode.CODE_UPLOAD_PIC) {
							// 需要上传图片
							mHandler.sendEmptyMessage(MSG_UPLOAD_PIC);
						} else {
							mHandler.sendEmptyMessage(MSG_REPLAY_FAIL);
						}
					}
				}, request, SendMailResponse.class);
		showProgressDialog(null);
	}

	/**
	 * MSG_REPLAY_FAIL and MSG_HIDE_PROGRESS have no branch in mHandler, so their only effect is
	 * dismissing the dialog.
	 */
	protected static final int MSG_REPLAY_SUCCESS = 3;
	protected static final int MSG_REPLAY_FAIL = 4;
	protected static final int MSG_HIDE_PROGRESS = 5;
	private static final int MSG_UPLOAD_PIC = 6;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			if (msg.what == MSG_REPLAY_SUCCESS) {
				// On success, the editor is cleared, a row is built from the response, appended
				// and scrolled to, e.g. with 10 rows setSelection(9).
				mEditMail.setText("");
				MailDetailBean bean = new MailDetailBean();
				bean.emailId = mSendMailResponse.MailID;
				bean.emailText = mSendMailResponse.Content;
				bean.sendTime = mSendMailResponse.MailTime;
				bean.emailType = mSendMailResponse.Type;
				mDatas.add(bean);
				mAdapter.notifyDataSetChanged();
				mMailListView.setSelection(mDatas.size() - 1);
			} else if (msg.what == MSG_UPLOAD_PIC) {
				// 需要上传图片
				DialogTool.buildAlertDialog(
						mContext,
						0,
						mContext.getString(R.string.txt_upload_pic),
						mContext.getString(R.string.txt_upload_pic_content), 
						mContext.getString(R.string.txt_upload_pic),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 上传头像
								Intent intent = new Intent(mContext, AvatarActivity.class);
								intent.putExtra("refresh_unread_mail_count", false);
								mContext.startActivity(intent);
							}
						},
						mContext.getString(R.string.txt_cancel_upload_pic),
						null
				).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with registration in onCreate, so events stop reaching a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEvent(RefreshNoReadMailEvent event) {

	}

	// 邮件详情有刷新新邮件时
	public void onEvent(RefreshConversationEvent event) {
		// The event is passed to the adapter whole; its userId is not checked here.
		mAdapter.requestNewData(event);
	}

	// 快速回复
	public class QuickReplayAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * This list is separate from the activity's mail list of the same name and holds only
		 * quick-reply texts.
		 */
		private List<QuickReplayBean> mDatas = new ArrayList<QuickReplayBean>();

		private LayoutInflater mInflater;

		private AdapterView.OnItemClickListener itemClickListener;

		public QuickReplayAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			init();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			QuickReplayBean data = (QuickReplayBean) getItem(position);
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.quick_replay_list_item, null);
			}

			View item = ViewHolder.get(convertView, R.id.item);
			View line = ViewHolder.get(convertView, R.id.devider);
			TextView contentView = ViewHolder.get(convertView,
					R.id.text_content);
			contentView.setText(data.text);

			// The first row gets the top background with a divider, the last gets the bottom one
			// with no divider, and the middle rows are centered. With 4 items: 0 up, 1 and 2
			// center, 3 down. A single item takes the first branch.
			if (position == 0) { // 第一个
				line.setVisibility(View.VISIBLE);
				item.setBackgroundResource(R.drawable.popup_up_selector);
			} else if (position == getCount() - 1) {
				line.setVisibility(View.INVISIBLE);
				item.setBackgroundResource(R.drawable.popup_down_selector);
			} else {
				line.setVisibility(View.VISIBLE);
				item.setBackgroundResource(R.drawable.popup_center_selector);
			}

			item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});

			// 点击后把回复内容填入编辑栏
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QuickReplayBean bean = (QuickReplayBean) mQuickReplayAdapter
							.getItem(position);
					mEditMail.setText(bean.text);
					mQuickReplayListView.setVisibility(View.GONE);
				}
			});
			convertView.setClickable(false);
			convertView.setLongClickable(false);
			return convertView;
		}

		/**
		 * Adds one bean per string in array order.
		 */
		private void init() {
			String[] texts = mContext.getResources().getStringArray(
					R.array.quick_replay);
			for (String text : texts) {
				QuickReplayBean bean = new QuickReplayBean();
				bean.text = text;
				mDatas.add(bean);
			}
			notifyDataSetChanged();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		/*********** 探针统计 ****************************/
		MobclickAgent.onPageStart(mContext.getClass().getName());
		MobclickAgent.onResume(mContext);
		/*********** 探针统计 ****************************/
	}

	@Override
	protected void onPause() {
		super.onPause();

		/*********** 探针统计 ****************************/
		MobclickAgent.onPageEnd(mContext.getClass().getName());
		MobclickAgent.onPause(mContext);
		/*********** 探针统计 ****************************/
	}

}
