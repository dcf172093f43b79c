/*
 * Lets a user fill in profile fields and save them to the server. Each tapped row opens a
 * single-choice dialog, or a two-wheel picker for occupation. The dialog callbacks write the
 * chosen text to the row and, for most fields, a value into the shared request body mBody, so
 * mBody builds up what submit later sends. When the launch intent asks for mode 1, the screen
 * first fetches third-party login data and prefills both the views and mBody from it. Network
 * listeners only store the reply and post a message code to mHandler, which dismisses progress,
 * shows toasts, prefills views or leaves the screen.
 */
package com.solvitor.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.business.BusinessUtil;
import com.solvitor.datafactory.WorkDataSet;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.CompleteUserDataRequest;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.ThirdDataResponse;
import com.solvitor.net.parser.CompleteUserDataParser;
import com.solvitor.widget.BaseWheel;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.CustomDialog;
import com.solvitor.widget.dialog.DialogTool;
import com.umeng.analytics.MobclickAgent;

public class CompleteUserDataActivity extends BaseTaskActivity implements View.OnClickListener {

	/**
	 * Parsed reply of the last save, set by mReceiver just before MSG_REQUEST_SUCCESS is posted.
	 */
	private BaseResponse mResponse;

	/**
	 * Launch mode from the intent. The value 1 triggers the third-party prefill in onCreate and
	 * skips the avatar screen after a successful save.
	 */
	private int mType;
	/**
	 * Filled by the listener in requestThirdData before it posts MSG_REQUEST_THIRD_SUCCESS, so
	 * bindView can read it when that message is handled.
	 */
	private ThirdDataResponse mThirdResponse;

	/**
	 * Created once in initDatas and filled piece by piece by the dialog callbacks and bindView.
	 * submit adds the type, nickname and login credentials before sending it.
	 */
	private CompleteUserDataRequest.Body mBody;
	private View mLayoutNickname;
	private EditText mNickNameTxt;
	private TextView mHeightTxt;
	/**
	 * Option lists loaded from resources. A dialog's selected index `which` indexes straight back
	 * into the matching array.
	 */
	private String[] mHeightData;
	private TextView mMaritalHistoryTxt;
	private String[] mMaritalHistoryData;
	private TextView mEducationalTxt;
	private String[] mEducationalData;
	private TextView mNationTxt;
	private String[] mNationData;
	private TextView mOccupationTxt;
	/**
	 * Supplies the category list and the sub-list shown by the occupation two-wheel picker.
	 */
	private WorkDataSet mOccupationData;
	private TextView mSalaryTxt;
	private String[] mSalaryData;
	private TextView mBloodTypeTxt;
	private String[] mBloodTypeData;
	private TextView mHouseTxt;
	private String[] mHouseData;
	private TextView mCarTxt;
	private String[] mCarData;
	private TextView mChildTxt;
	private String[] mChildData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_user_data_activity);

		initTitleBar();

		findViews();
		initDatas();

		//如果完善用户信息界面为完善第三方登录信息则加载第三方信息并绑定
		if (mType == 1) {
			// This must come after findViews and initDatas, because the reply leads to bindView,
			// which writes into the views and into mBody that those methods create.
			requestThirdData();
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		enableTitleBar();
		setTitleText(R.string.txt_complate_userProfile);
		//设置保存button
		setRightButton(R.string.btn_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}


	private void findViews() {
		mLayoutNickname = findViewById(R.id.layoutNickname);
		mNickNameTxt = (EditText) findViewById(R.id.editNickname);
		mHeightTxt = (TextView) findViewById(R.id.txtHeight);
		mMaritalHistoryTxt = (TextView) findViewById(R.id.txtMaritalHistory);
		mEducationalTxt = (TextView) findViewById(R.id.txtEducational);
		mNationTxt = (TextView) findViewById(R.id.txtNation);
		mOccupationTxt = (TextView) findViewById(R.id.txtOccupation);
		mSalaryTxt = (TextView) findViewById(R.id.txtSalary);
		mBloodTypeTxt = (TextView) findViewById(R.id.txtBloodType);
		mHouseTxt = (TextView) findViewById(R.id.txtHouse);
		mCarTxt = (TextView) findViewById(R.id.txtCar);
		mChildTxt = (TextView) findViewById(R.id.txtHasChild);
		findViewById(R.id.layoutHeight).setOnClickListener(this);
		findViewById(R.id.layoutMaritalHistory).setOnClickListener(this);
		findViewById(R.id.layoutEducational).setOnClickListener(this);
		findViewById(R.id.layoutNation).setOnClickListener(this);
		findViewById(R.id.layoutOccupation).setOnClickListener(this);
		findViewById(R.id.layoutSalary).setOnClickListener(this);
		findViewById(R.id.layoutBloodType).setOnClickListener(this);
		findViewById(R.id.layoutHouse).setOnClickListener(this);
		findViewById(R.id.layoutCar).setOnClickListener(this);
		findViewById(R.id.layoutHasChild).setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// Falls back to 0 when the extra is absent, which gives the ordinary flow without prefill.
		mType = getIntent().getIntExtra("complete_user_data_type", 0);

		mHeightData = getResources().getStringArray(R.array.height);
		mMaritalHistoryData = getResources().getStringArray(R.array.marriage);
		mEducationalData = getResources().getStringArray(R.array.education);
		mNationData = getResources().getStringArray(R.array.nation);
		mSalaryData = getResources().getStringArray(R.array.salary);
		mBloodTypeData = getResources().getStringArray(R.array.bloodtype);
		mHouseData = getResources().getStringArray(R.array.livingconditions);
		mCarData = getResources().getStringArray(R.array.carconditions);
		mChildData = getResources().getStringArray(R.array.childconditions);
		mOccupationData = new WorkDataSet();

		// Built before any dialog or bindView can run, since each of them writes into it.
		mBody = new CompleteUserDataRequest.Body(mContext);
	}

	/**
	 * 生成请求body并请求服务器端完善信息
	 */
	private void submit() {
		//设置请求参数
		mBody.Type = mType;
		// The nickname is read from the edit box at submit time, so a user's edit replaces the
		// value bindView stored earlier.
		mBody.NickName = mNickNameTxt.getText().toString();

		CompleteUserDataParser parser = new CompleteUserDataParser();
		MeetEntity request = new MeetEntity(parser, mReceiver);

		// The current user's fields are read directly, so a logged-in user is assumed. The token
		// and member ID are attached again on every submit.
		UserBean user = AccountBusiness.getCurrentUser(mContext);
		mBody.TokenKey = user.tokenKey;
		mBody.MemberID = user.memberID;
		request.setRequestObj(new CompleteUserDataRequest(mBody));
		// The reply comes back through mReceiver, which turns it into MSG_REQUEST_SUCCESS or
		// MSG_REQUEST_FAILED.
		super.doRequest(request);
	}

	/**
	 * 请求服务器获取第三方登录用户信息
	 */
	private void requestThirdData() {
		// mHandler closes this dialog on either outcome, because it dismisses progress for every
		// message it handles.
		showProgressDialog();
		UserBean user = AccountBusiness.getCurrentUser(mContext);
		IContentRequest request = ServerFieldUtils.createThirdDataRequest(mContext, user.memberID);
		IReceiverListener receiver = new IReceiverListener() {
			@Override
			public void onReceive(AEntity entity) {
				// The listener only stores the result and posts a message, so bindView's view
				// changes run inside mHandler.
				if (((BaseEntity) entity).success) {
					mThirdResponse = (ThirdDataResponse) ((MeetEntity) entity).mType;
					mHandler.sendEmptyMessage(MSG_REQUEST_THIRD_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_REQUEST_THIRD_FAILED);
				}
			}
		};
		BusinessUtil.getInstance().doRequest(mContext, receiver, request, ThirdDataResponse.class);
	}

	/**
	 * 绑定控件显示内容
	 */
	private void bindView() {
		// Each field is copied only when the server value is non-empty or positive, so missing
		// data leaves the row's current text and the body's value unchanged.
		if (!TextUtils.isEmpty(mThirdResponse.UserInfo.NickName)) {
			mNickNameTxt.setText(mThirdResponse.UserInfo.NickName);
			mBody.NickName = mThirdResponse.UserInfo.NickName;
		}
		if (mThirdResponse.UserInfo.Height > 0) {
			mHeightTxt.setText("" + mThirdResponse.UserInfo.Height);
			mBody.Height = "" + mThirdResponse.UserInfo.Height;
		}
		if (mThirdResponse.UserInfo.HistoryMarriage > 0) {
			String[] array = getResources().getStringArray(R.array.marriage);
			// Codes are 1-based: HistoryMarriage 2 displays array[1]. A code larger than the array
			// shows array[0] as text, but the raw code is still stored in mBody.
			String history = mThirdResponse.UserInfo.HistoryMarriage > array.length ? array[0] : array[mThirdResponse.UserInfo.HistoryMarriage - 1];
			mMaritalHistoryTxt.setText(history);
			mBody.HistoryMarriage = mThirdResponse.UserInfo.HistoryMarriage;
		}
		if (!TextUtils.isEmpty(mThirdResponse.UserInfo.Education)) {
			mEducationalTxt.setText(mThirdResponse.UserInfo.Education);
			mBody.Education = mThirdResponse.UserInfo.Education;
		}
		// The occupation text is displayed as "Professional-Position". With only Professional it
		// becomes "X-", and with only Position it has no dash. The occupation click handler later
		// splits this text on the dash to preselect the wheels.
		if (!TextUtils.isEmpty(mThirdResponse.UserInfo.Position) || !TextUtils.isEmpty(mThirdResponse.UserInfo.Professional)) {
			String occupation = "";
			if (!TextUtils.isEmpty(mThirdResponse.UserInfo.Professional)) {
				mBody.Professional = mThirdResponse.UserInfo.Professional;
				occupation = mBody.Professional + "-";
			}
			if (!TextUtils.isEmpty(mThirdResponse.UserInfo.Position)) {
				mBody.Position = mThirdResponse.UserInfo.Position;
				occupation += mBody.Position;
			}
			mOccupationTxt.setText(occupation);
		}
		if (!TextUtils.isEmpty(mThirdResponse.UserInfo.Salary)) {
			mSalaryTxt.setText(mThirdResponse.UserInfo.Salary);
			mBody.Salary = mThirdResponse.UserInfo.Salary;
		}
		if (mThirdResponse.UserInfo.HousingStatus > 0) {
			String[] array = getResources().getStringArray(R.array.livingconditions);
			String house = mThirdResponse.UserInfo.HousingStatus > array.length ? array[0] : array[mThirdResponse.UserInfo.HousingStatus - 1];
			mHouseTxt.setText(house);
			mBody.HousingStatus = mThirdResponse.UserInfo.HousingStatus;
		}
		if (mThirdResponse.UserInfo.CarStatus > 0) {
			String[] array = getResources().getStringArray(R.array.carconditions);
			String car = mThirdResponse.UserInfo.CarStatus > array.length ? array[0] : array[mThirdResponse.UserInfo.CarStatus - 1];
			mCarTxt.setText(car);
			mBody.CarStatus = mThirdResponse.UserInfo.CarStatus;
		}
	}

	protected static final int MSG_REQUEST_THIRD_SUCCESS = 3;
	protected static final int MSG_REQUEST_THIRD_FAILED = 4;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog before its own case is handled, including
			// save replies.
			dismissProgressDialog();
			//1: 保存成功 2: 保存失败
			if (msg.what == MSG_REQUEST_SUCCESS) {
				MeetToast.showToast(mContext, R.string.alert_save_success);
				//非第三方登录完善信息时，继续进入头像设置界面
				if (mType != 1) {
					goActivity(AvatarActivity.class);
				}
				//完成后 销毁此界面
				finish();
			} else if (msg.what == MSG_REQUEST_THIRD_FAILED) {
				//获取第三方信息失败时不做处理
			} else if (msg.what == MSG_REQUEST_THIRD_SUCCESS) {
				bindView();
			} else if (msg.what == MSG_REQUEST_FAILED) {
				MeetToast.showToast(mContext, R.string.http_response_exception);
			}
		}
	};
	private IReceiverListener mReceiver = new IReceiverListener() {
		@Override
		public void onReceive(AEntity entity) {
			// The listener keeps the parsed reply and hands the outcome to mHandler as a message
			// code.
			if (((BaseEntity) entity).success) {
				mResponse = (BaseResponse) ((MeetEntity) entity).mType;
				mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
			}
		}
	};

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layoutHeight) {
			// Each option row passes a default value, which is preselected only while the row
			// still shows the "not entered" text. Otherwise the row's current text is matched.
			buildDialog(R.string.txt_height_select, mHeightTxt, "160", mHeightData, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						mHeightTxt.setText(mHeightData[which]);
						mBody.Height = mHeightData[which];
						dialog.dismiss();
					}
				}
			});
		} else if (id == R.id.layoutMaritalHistory) {
			buildDialog(R.string.txt_marital_history_select, mMaritalHistoryTxt, "未婚", mMaritalHistoryData, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						String item = mMaritalHistoryData[which];
						mMaritalHistoryTxt.setText(item);
						// The body stores a 1-based code, which + 1, the same numbering bindView
						// decodes. Picking the first item sends 1.
						mBody.HistoryMarriage = which + 1;
						dialog.dismiss();
					}
				}
			});
		} else if (id == R.id.layoutEducational) {
			buildDialog(R.string.txt_educational_select, mEducationalTxt, "本科", mEducationalData, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						String item = mEducationalData[which];
						mEducationalTxt.setText(item);
						mBody.Education = item;
						dialog.dismiss();
					}
				}
			});
		} else if (id == R.id.layoutNation) {
			buildDialog(R.string.txt_nation_select, mNationTxt, "汉族", mNationData, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						String item = mNationData[which];
						mNationTxt.setText(item);
						mBody.Nation = item;
						dialog.dismiss();
					}
				}
			});
		} else if (id == R.id.layoutOccupation) {
			String sOccupation = mOccupationTxt.getText().toString();
			String[] arrayOccupationTxt = null;
			// The text is split only when it contains a dash; otherwise null is passed and no
			// preset is given. "A-B" gives ["A","B"], while a prefilled "A-" gives ["A"], because
			// String.split drops trailing empty strings.
			if (sOccupation.contains("-")) {
				arrayOccupationTxt = sOccupation.split("-");
			}
			String title = getString(R.string.txt_occupation_select);
			DialogTool.buildTwoWhellDialog(mContext, title, mOccupationData.getWorkTypeName(), mOccupationData.getWorkName(), arrayOccupationTxt,
					new BaseWheel.OnTwoWheelChangedListener() {
						@Override
						public void onChanged(String name, String subname) {
							// The category and sub-item are stored as separate body fields but
							// displayed joined with a dash, matching the format the split above
							// expects.
							String occupation = name + "-" + subname;
							mOccupationTxt.setText(occupation);
							mBody.Professional = name;
							mBody.Position = subname;
						}
					}).show();

		} else if (id == R.id.layoutSalary) {
			buildDialog(R.string.txt_salary_select, mSalaryTxt, "2000-5000", mSalaryData, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						String item = mSalaryData[which];
						mSalaryTxt.setText(item);
						mBody.Salary = item;
						dialog.dismiss();
					}
				}
			});
		} else if (id == R.id.layoutBloodType) {
			// With an empty default and an unset row, getIndex finds no match unless an array item
			// is the empty string, so -1 is passed as the checked index.
			buildDialog(R.string.txt_blood_select, mBloodTypeTxt, "", mBloodTypeData, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						String item = mBloodTypeData[which];
						mBloodTypeTxt.setText(item);
						// Blood type, housing and car all send 1-based indexes rather than the
						// displayed text.
						mBody.BloodType = which + 1;
						dialog.dismiss();
					}
				}
			});
		} else if (id == R.id.layoutHouse) {
			buildDialog(R.string.txt_house_select, mHouseTxt, "", mHouseData, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						String item = mHouseData[which];
						mHouseTxt.setText(item);
						mBody.HousingStatus = which + 1;
						dialog.dismiss();
					}
				}
			});
		} else if (id == R.id.layoutCar) {
			buildDialog(R.string.txt_car_select, mCarTxt, "", mCarData, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						String item = mCarData[which];
						mCarTxt.setText(item);
						mBody.CarStatus = which + 1;
						dialog.dismiss();
					}
				}
			});
		} else if (id == R.id.layoutHasChild) {
			buildDialog(R.string.txt_child_select, mChildTxt, "", mChildData, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						String item = mChildData[which];
						mChildTxt.setText(item);
						dialog.dismiss();
					}
				}
			});
		} else {
			// Views other than the ten rows are passed to the parent activity's click handling.
			super.onClick(v);
		}
	}

	/**
	 * 生成单选dialog
	 * 
	 * @param titleId
	 * @param textView
	 * @param defaultValue
	 * @param datas
	 * @param listener
	 */
	private void buildDialog(int titleId, TextView textView, String defaultValue, String[] datas, DialogInterface.OnClickListener listener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(titleId);
		// The current row text decides which item starts checked, so reopening a dialog shows the
		// previous choice.
		String textValue = textView.getText().toString();
		if (textValue.equals(getString(R.string.txt_uninput))) {
			textValue = defaultValue;
		}
		builder.setSingleChoiceItems(datas, getIndex(textValue, datas), listener);
		builder.create().show();
	}

	private int getIndex(String value, String[] data) {
		// This is a linear search for the first exact match, returning -1 when nothing matches.
		// For example, "本科" returns its position in the education array.
		int index = -1;
		for (int i = 0; i < data.length; i++) {
			if (value.equals(data[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mContext.getClass().getName()); // 页面起点
		MobclickAgent.onResume(mContext); // session起点，必须调用在页面起点之后
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mContext.getClass().getName()); // 页面终点，调用在页面的onPause里
		MobclickAgent.onPause(mContext);
	}
}
