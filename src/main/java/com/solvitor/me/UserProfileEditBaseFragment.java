/*
 * Displays a user's basic profile and lets them edit it, keeping the on-screen text and an
 * outgoing request body in step. The host passes a profile and a request body through setData.
 * When the view is created, bindView copies every filled-in field into both the labels and the
 * body. Each row click then opens a picker or a text-input screen, and the chosen value is written
 * back to the matching label and body field. Every edit also raises the shared mChange flag.
 */
package com.solvitor.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.activity.SingleEditInputActivity;
import com.solvitor.datafactory.WorkDataSet;
import com.solvitor.main.BaseFragment;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.request.CompleteUserDataRequest;
import com.solvitor.net.model.response.ThirdDataResponse;
import com.solvitor.utils.MeetLocation;
import com.solvitor.utils.MeetUtils;
import com.solvitor.widget.BaseWheel;
import com.solvitor.widget.dialog.CustomDialog;
import com.solvitor.widget.dialog.DialogTool;
import com.umeng.analytics.MobclickAgent;

public class UserProfileEditBaseFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Static, so one flag is shared by every instance of this fragment. This class only ever sets
	 * it to true, from each edit callback and from text-input results, and leaves resetting it to
	 * other code.
	 */
	public static boolean mChange = false;

	/**
	 * Request codes passed to startActivityForResult, so onActivityResult can tell which text
	 * field the returned content belongs to.
	 */
	private static final int REQUEST_CODE_INTRODUCE = 1;
	private static final int REQUEST_CODE_NICKNAME = 2;

	/**
	 * Holds the reference the host passed in, so each assignment below changes the host's own
	 * request object in place.
	 */
	private CompleteUserDataRequest.Body mReqBody;

	// 个人信息
	private ThirdDataResponse.UserInfo mData;
	private TextView txtNickname, txtIntroduce, txtHeight, txtMaritalHistory,
			txtLocation, txtEducational, txtOccupation, txtSalary, txtNation,
			txtHouse, txtCar, txtBloodType, txtChild;
	private ImageView imgAvatar;
	/**
	 * Picker choices loaded from string resources in initDatas. For fields stored as ints, the
	 * array position plus one is the value sent in the request. mDefaultCity instead holds the
	 * province/city pair that preselects the city wheel.
	 */
	private String[] mHeightData, mMaritalHistoryData, mEducationalData,
			mNationData, mSalaryData, mBloodTypeData, mHouseData, mCarData,
			mChildData, mDefaultCity;

	private WorkDataSet mOccupationData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initDatas runs here, before onCreateView, so the arrays are ready when bindView and the
		// pickers read them.
		super.onCreate(savedInstanceState);
		initDatas();
		MeetLocation meetLocation = MeetLocation.getInstance(getActivity());
		// If no location fix exists yet, a locate is only started and mDefaultCity stays null.
		// bindView or a later city pick may still fill it in.
		if (!meetLocation.locateSuccess) {
			meetLocation.startLocate();
		} else {
			mDefaultCity = meetLocation.getProvinceCity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not applied against the
		// container.
		View v = inflater
				.inflate(R.layout.user_profile_edit_base_fragment, null);
		// Order matters: views must be found before bindView writes to them. setData must already
		// have been called, because bindView reads mData and mReqBody without null checks.
		findViews(v);
		setListeners(v);
		bindView();
		return v;
	}

	private void initDatas() {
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
	}

	private void findViews(View v) {
		txtNickname = (TextView) v.findViewById(R.id.txtNickname);
		txtIntroduce = (TextView) v.findViewById(R.id.txtIntroduce);
		txtHeight = (TextView) v.findViewById(R.id.txtHeight);
		txtNation = (TextView) v.findViewById(R.id.txtNation);
		txtBloodType = (TextView) v.findViewById(R.id.txtBloodType);
		txtMaritalHistory = (TextView) v.findViewById(R.id.txtMaritalHistory);
		txtLocation = (TextView) v.findViewById(R.id.txtLocation);
		txtEducational = (TextView) v.findViewById(R.id.txtEducational);
		txtOccupation = (TextView) v.findViewById(R.id.txtOccupation);
		txtSalary = (TextView) v.findViewById(R.id.txtSalary);
		txtHouse = (TextView) v.findViewById(R.id.txtHouse);
		txtCar = (TextView) v.findViewById(R.id.txtCar);
		txtChild = (TextView) v.findViewById(R.id.txtChild);
		imgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
	}

	private void setListeners(View v) {
		v.findViewById(R.id.layoutAvatar).setOnClickListener(this);
		v.findViewById(R.id.layoutNickname).setOnClickListener(this);
		v.findViewById(R.id.layoutIntroduce).setOnClickListener(this);
		v.findViewById(R.id.layoutHeight).setOnClickListener(this);
		v.findViewById(R.id.layoutNation).setOnClickListener(this);
		v.findViewById(R.id.layoutBloodType).setOnClickListener(this);
		v.findViewById(R.id.layoutMaritalHistory).setOnClickListener(this);
		v.findViewById(R.id.layoutLocation).setOnClickListener(this);
		v.findViewById(R.id.layoutEducational).setOnClickListener(this);
		v.findViewById(R.id.layoutOccupation).setOnClickListener(this);
		v.findViewById(R.id.layoutSalary).setOnClickListener(this);
		v.findViewById(R.id.layoutHouse).setOnClickListener(this);
		v.findViewById(R.id.layoutCar).setOnClickListener(this);
		v.findViewById(R.id.layoutHasChild).setOnClickListener(this);
	}

	/**
	 * Must be called before the view is created; otherwise bindView fails on the null fields.
	 */
	public void setData(ThirdDataResponse.UserInfo data, CompleteUserDataRequest.Body body) {
		mData = data;
		mReqBody = body;
	}

	private void bindView() {
		// Each block copies a field only when it is set (non-empty text or a positive number), so
		// empty profile fields leave the label at its layout text and the body field untouched.
		if (!TextUtils.isEmpty(mData.NickName)) {
			txtNickname.setText(mData.NickName);
			mReqBody.NickName = mData.NickName;
		}
		if (!TextUtils.isEmpty(mData.Describe)) {
			txtIntroduce.setText(mData.Describe);
			mReqBody.Describe = mData.Describe;
		}
		if (mData.Height > 0) {
			txtHeight.setText(mData.Height + "");
			mReqBody.Height = mData.Height + "";
		}
		if (!TextUtils.isEmpty(mData.Nation)) {
			txtNation.setText(mData.Nation);
			mReqBody.Nation = mData.Nation;
		}
		if (mData.BloodType > 0) {
			Resources res = getActivity().getResources();
			String[] data = res.getStringArray(R.array.bloodtype);
			// BloodType is a 1-based index into the bloodtype array. For example, 2 shows data[1].
			// A value larger than the array length falls back to data[0] rather than going out of
			// bounds.
			txtBloodType.setText(mData.BloodType > data.length ? data[0]
					: data[mData.BloodType - 1]);
			mReqBody.BloodType = mData.BloodType;
		}
		if (mData.HistoryMarriage > 0) {
			String[] marriage = getResources().getStringArray(R.array.marriage);
			// Same 1-based lookup and out-of-range fallback as the blood type, using the marriage
			// array.
			txtMaritalHistory
					.setText(mData.HistoryMarriage > marriage.length ? marriage[0]
							: marriage[mData.HistoryMarriage - 1]);
			mReqBody.HistoryMarriage = mData.HistoryMarriage;
		}
		if (!TextUtils.isEmpty(mData.Province)
				|| !TextUtils.isEmpty(mData.City)) {
			String location = "";
			// Replaces any location-derived default with the profile's values. If only one of
			// province or city is set, the other slot stays null.
			mDefaultCity = new String[2];

			if (!TextUtils.isEmpty(mData.Province)) {
				// The province and city are passed through MeetUtils filters before display. The
				// filtered values are written back into mData and the request, so all three agree.
				mData.Province = MeetUtils.filterProvince(mData.Province);
				location = mData.Province + " ";
				mDefaultCity[0] = mData.Province;
				mReqBody.Province = mData.Province;
			}
			if (!TextUtils.isEmpty(mData.City)) {
				mData.City = MeetUtils.filterCity(mData.City);
				location += mData.City;
				mDefaultCity[1] = mData.City;
				mReqBody.City = mData.City;
			}
			txtLocation.setText(location);
		}
		if (!TextUtils.isEmpty(mData.Education)) {
			txtEducational.setText(mData.Education);
			mReqBody.Education = mData.Education;
		}
		if (!TextUtils.isEmpty(mData.Position)
				|| !TextUtils.isEmpty(mData.Professional)) {
			String result = "";

			// Builds "Professional-Position". When only Professional is present, the label ends
			// with a trailing "-"; when only Position is present, no dash is added.
			if (!TextUtils.isEmpty(mData.Professional)) {
				mReqBody.Professional = mData.Professional;
				result += mReqBody.Professional + "-";
			}
			if (!TextUtils.isEmpty(mData.Position)) {
				mReqBody.Position = mData.Position;
				result += mReqBody.Position;
			}
			txtOccupation.setText(result);
		}
		if (!TextUtils.isEmpty(mData.Salary)) {
			txtSalary.setText(mData.Salary);
			mReqBody.Salary = mData.Salary;
		}
		if (mData.HousingStatus > 0) {
			Resources res = getActivity().getResources();
			String[] data = res.getStringArray(R.array.livingconditions);
			// Housing and car status use the same 1-based index scheme, and the same fallback to
			// the first entry for out-of-range values, as the blood type.
			txtHouse.setText(mData.HousingStatus > data.length ? data[0]
					: data[mData.HousingStatus - 1]);
			mReqBody.HousingStatus = mData.HousingStatus;
		}
		if (mData.CarStatus > 0) {
			Resources res = getActivity().getResources();
			String[] data = res.getStringArray(R.array.carconditions);
			txtCar.setText(mData.CarStatus > data.length ? data[0]
					: data[mData.CarStatus - 1]);
			mReqBody.CarStatus = mData.CarStatus;
		}

		MeetApplication application = (MeetApplication) mContext.getApplicationContext();
		// The avatar is loaded through the application's shared image loader, using the round
		// female-avatar display options.
		application.getImageLoader().displayImage(mData.LogUrl, imgAvatar, DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutHeight:
			// "160" is the height preselected only when the label still shows the not-entered
			// placeholder; see buildDialog.
			buildDialog(R.string.txt_height_select, txtHeight, "160",
					mHeightData, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								txtHeight.setText(mHeightData[which]);
								mReqBody.Height = mHeightData[which];
								mChange = true;
								dialog.dismiss();
							}
						}
					});
			break;

		case R.id.layoutMaritalHistory:
			buildDialog(R.string.txt_marital_history_select,
					txtMaritalHistory, "未婚", mMaritalHistoryData,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								String text = mMaritalHistoryData[which];
								txtMaritalHistory.setText(text);
								// Stored as which + 1 to match the 1-based numbering bindView
								// reads. For example, picking the first entry sends 1.
								mReqBody.HistoryMarriage = which + 1;
								mChange = true;
								dialog.dismiss();
							}
						}
					});
			break;
		case R.id.layoutLocation:
			// The wheel opens at mDefaultCity. Each change replaces that pair, so reopening the
			// dialog starts at the last choice.
			DialogTool.buildCityDialog(
					getBaseActivity(), getString(R.string.txt_location_select),
					mDefaultCity, new BaseWheel.OnWheelCityChangedListener() {
						@Override
						public void onCityChanged(String province, String city) {
							mDefaultCity = new String[] { province, city };
							mReqBody.Province = province;
							mReqBody.City = city;
							txtLocation.setText(province + " " + city);
							mChange = true;
						}
					}, true).show();
			break;
		case R.id.layoutEducational:
			buildDialog(R.string.txt_educational_select, txtEducational, "本科",
					mEducationalData, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								String text = mEducationalData[which];
								txtEducational.setText(text);
								mReqBody.Education = text;
								mChange = true;
								dialog.dismiss();
							}
						}
					});
			break;
		case R.id.layoutNation:
			buildDialog(R.string.txt_nation_select, txtNation, "汉族",
					mNationData, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								String text = mNationData[which];
								txtNation.setText(text);
								mReqBody.Nation = text;
								mChange = true;
								dialog.dismiss();
							}
						}
					});
			break;

		case R.id.layoutOccupation:
			// The label "A-B" splits into {"A","B"} to preselect both wheels. With no dash the
			// default stays null. A label "A-" splits into just {"A"}, because Java's split drops
			// trailing empty strings.
			String text = txtOccupation.getText().toString();
			String[] defaultData = null;
			if (text.contains("-")) {
				defaultData = text.split("-");
			}

			String title = getString(R.string.txt_occupation_select);
			DialogTool
					.buildTwoWhellDialog(mContext, title,
							mOccupationData.getWorkTypeName(),
							mOccupationData.getWorkName(), defaultData,
							new BaseWheel.OnTwoWheelChangedListener() {
								@Override
								public void onChanged(String first,
										String second) {
									String text = first + "-" + second;
									txtOccupation.setText(text);
									// The first wheel feeds Professional and the second feeds
									// Position, which is the order bindView uses to build the
									// label.
									mReqBody.Professional = first;
									mReqBody.Position = second;
									mChange = true;
								}
							}).show();
			break;

		case R.id.layoutSalary:
			buildDialog(R.string.txt_salary_select, txtSalary, "2000-5000",
					mSalaryData, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								String text = mSalaryData[which];
								txtSalary.setText(text);
								mReqBody.Salary = text;
								mChange = true;
								dialog.dismiss();
							}
						}
					});
			break;
		case R.id.layoutBloodType:
			buildDialog(R.string.txt_blood_select, txtBloodType, "",
					mBloodTypeData, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								String text = mBloodTypeData[which];
								txtBloodType.setText(text);
								// Blood type, housing and car picks are all stored as which + 1,
								// mirroring the lookup in bindView.
								mReqBody.BloodType = which + 1;
								mChange = true;
								dialog.dismiss();
							}
						}
					});
			break;

		case R.id.layoutHouse:
			buildDialog(R.string.txt_house_select, txtHouse, "", mHouseData,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								String text = mHouseData[which];
								txtHouse.setText(text);
								mReqBody.HousingStatus = which + 1;
								mChange = true;
								dialog.dismiss();
							}
						}
					});
			break;

		case R.id.layoutCar:
			buildDialog(R.string.txt_car_select, txtCar, "", mCarData,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								String text = mCarData[which];
								txtCar.setText(text);
								mReqBody.CarStatus = which + 1;
								mChange = true;
								dialog.dismiss();
							}
						}
					});
			break;

		case R.id.layoutHasChild:
			buildDialog(R.string.txt_child_select, txtChild, "", mChildData,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								String text = mChildData[which];
								// This picker updates only the label and the change flag; no
								// request field is assigned here.
								txtChild.setText(text);
								mChange = true;
								dialog.dismiss();
							}
						}
					});

			break;
		case R.id.layoutIntroduce:
			Intent intent = new Intent(getBaseActivity(),
					SingleEditInputActivity.class);
			// Extras configure the shared input screen. The introduction allows 5 lines and 140
			// characters. Its text_content is prefilled from the current label, so the user edits
			// the existing value.
			intent.putExtra("title", getString(R.string.txt_userProfile_introduce));
			intent.putExtra("text_hint", getString(R.string.txt_introduce_hint));
			intent.putExtra("text_content", txtIntroduce.getText().toString());
			intent.putExtra("item_line", 5);
			intent.putExtra("max_length", 140);
			intent.putExtra("extra_from_type", 2);

			startActivityForResult(intent, REQUEST_CODE_INTRODUCE);
			break;
		case R.id.layoutNickname:
			Intent nicknameIntent = new Intent(getBaseActivity(),
					SingleEditInputActivity.class);
			nicknameIntent.putExtra("title", getString(R.string.txt_userProfile_nickName));
			nicknameIntent.putExtra("text_hint", getString(R.string.txt_nickname_hint));
			nicknameIntent.putExtra("text_content", txtNickname.getText().toString());
			// Nickname input is marked not_null with an 8-character limit. The extra_from_type
			// values differ (1 for nickname, 2 for introduction) for the input screen's use.
			nicknameIntent.putExtra("not_null", true);
			nicknameIntent.putExtra("max_length", 8);
			nicknameIntent.putExtra("extra_from_type", 1);

			startActivityForResult(nicknameIntent, REQUEST_CODE_NICKNAME);
			break;
		case R.id.layoutAvatar:
			getBaseActivity().goActivity(PhotoGallaryActivity.class);
			break;
		}
	}

	// 单行文本输入跳转结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns are ignored, so the label and body keep their previous
		// values. On success, the request code routes the returned text to either the introduction
		// or the nickname.
		if (resultCode == Activity.RESULT_OK) {
			String content = data.getStringExtra("text_content");
			if (requestCode == REQUEST_CODE_INTRODUCE) {
				txtIntroduce.setText(content);
				mReqBody.Describe = content;
				mChange = true;
			} else if (requestCode == REQUEST_CODE_NICKNAME) {
				txtNickname.setText(content);
				mReqBody.NickName = content;
				mChange = true;
			}
		}
	}

	private void buildDialog(int titleId, TextView textView,
			String defaultValue, String[] datas,
			DialogInterface.OnClickListener listener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(titleId);
		// A label still showing the not-entered placeholder is swapped for the caller's default.
		// This way a fresh field opens with a sensible item preselected, such as "160" for height.
		String textValue = textView.getText().toString();

		if (textValue.equals(getString(R.string.txt_uninput)))
			textValue = defaultValue;

		// getIndex finds the label's position in the choices. A value not in the array gives -1 as
		// the checked item, so the dialog opens with nothing chosen by this method.
		builder.setSingleChoiceItems(datas, getIndex(textValue, datas),
				listener);
		builder.create().show();
	}

	private int getIndex(String value, String[] data) {
		// Linear exact-match search that returns the first match. Lookup depends on the label text
		// equalling an array entry character for character.
		for (int i = 0; i < data.length; i++) {
			if (value.equals(data[i]))
				return i;
		}
		return -1;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the class's simple name. onResume and onPause form
        // a matched pair, so the analytics page time covers exactly the visible period.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
