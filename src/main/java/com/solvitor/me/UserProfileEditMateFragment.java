/*
 * Shows and edits a set of preferred partner criteria: age range, location, marital history,
 * education, height and whether a photo is required. bindView copies each value present in the
 * PartnerInfo into both its TextView and the request body, so fields the user never touches are
 * still sent. onClick then opens a wheel or single-choice dialog for the tapped row and writes the
 * choice into the body and the view. setData must be called before onCreateView, because bindView
 * reads both objects at once.
 */
package com.solvitor.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvitor.R;
import com.solvitor.main.BaseFragment;
import com.solvitor.net.model.request.ModifyPartnerInfoRequest;
import com.solvitor.net.model.response.ThirdDataResponse;
import com.solvitor.utils.MeetLocation;
import com.solvitor.utils.MeetUtils;
import com.solvitor.widget.BaseWheel;
import com.solvitor.widget.TwoWheel;
import com.solvitor.widget.dialog.CustomDialog;
import com.solvitor.widget.dialog.DialogTool;
import com.umeng.analytics.MobclickAgent;

public class UserProfileEditMateFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Values loaded for display; bindView normalises Province and City in place.
	 */
	private ThirdDataResponse.PartnerInfo mData;
	/**
	 * Request body that is filled here and owned by the caller, which sends it.
	 */
	private ModifyPartnerInfoRequest.Body mReqBody;
	private TextView txtAge;
	private TextView txtLocation;
	private TextView txtMaritalHistory;
	private TextView txtHeight;
	private TextView txtEducational;
	
	private CheckBox checkHasPhoto;

	/**
	 * Province and city pair that preselects the city wheel; it stays null if location has not
	 * finished and the profile has no location.
	 */
	private String[] mDefaultCity;
	/**
	 * Static, so it is shared by every instance; it is set true on each edit and never reset in
	 * this class.
	 */
	public static boolean mChange = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MeetLocation meetLocation = MeetLocation.getInstance(getActivity());
		// Until a location fix exists, only a lookup is started; mDefaultCity is then left to
		// bindView or stays null.
		if (!meetLocation.locateSuccess) {
			meetLocation.startLocate();
		} else {
			mDefaultCity = meetLocation.getProvinceCity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.user_profile_edit_mate_fragment, null);
		findViews(rootView);
		bindView();
		init();
		return rootView;
	}

	private void init() {
	}

	private void findViews(View rootView) {
		txtAge = (TextView) rootView.findViewById(R.id.txtAge);
		txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
		txtMaritalHistory = (TextView) rootView.findViewById(R.id.txtMaritalHistory);
		txtEducational = (TextView) rootView.findViewById(R.id.txtEducational);
		txtHeight = (TextView) rootView.findViewById(R.id.txtHeight);
		checkHasPhoto = (CheckBox) rootView.findViewById(R.id.checkHasPhoto);

		rootView.findViewById(R.id.layoutAge).setOnClickListener(this);
		rootView.findViewById(R.id.layoutLocation).setOnClickListener(this);
		rootView.findViewById(R.id.layoutMaritalHistory).setOnClickListener(this);
		rootView.findViewById(R.id.layoutEducational).setOnClickListener(this);
		rootView.findViewById(R.id.layoutHeight).setOnClickListener(this);
		rootView.findViewById(R.id.checkHasPhoto).setOnClickListener(this);
	}
	
	public void setData(ThirdDataResponse.PartnerInfo data, ModifyPartnerInfoRequest.Body body){
		mData = data;
		mReqBody = body;
	}
	
	private void bindView() {
		// Age is shown with the 岁 suffix unless it holds the 不限 marker, for example "20-30" shows
		// as "20-30岁".
		if (!TextUtils.isEmpty(mData.Age)) {
			StringBuilder age = new StringBuilder(mData.Age);
			if(!((mData.Age).contains("不限"))) {
				age.append("岁");
			}
			txtAge.setText(age.toString());
			mReqBody.Age = mData.Age;
		}
		
		// A profile location replaces any default taken from the device location, and a missing
		// half stays null in the pair.
		if(!TextUtils.isEmpty(mData.Province) || !TextUtils.isEmpty(mData.City)) {
			String location = "";
			mDefaultCity = new String[2];
			if(!TextUtils.isEmpty(mData.Province)) {
				mData.Province = MeetUtils.filterProvince(mData.Province);
				location = mData.Province + " ";
				mDefaultCity[0] = mData.Province;
				mReqBody.Province = mData.Province;
			}
			if(!TextUtils.isEmpty(mData.City)) {
				mData.City = MeetUtils.filterCity(mData.City);
				location += mData.City;
				mDefaultCity[1] = mData.City;
				mReqBody.City = mData.City;
			}
			txtLocation.setText(location);
		}
		
		// A stored index past the end of the list falls back to index 0; with a four-entry list, a
		// value of 7 shows and sends entry 0.
		if(mData.HistoryMarriage >= 0) {
			String [] strList = getResources().getStringArray(R.array.marriage);
			strList = DialogTool.addNoLimitData(strList);
			int index = mData.HistoryMarriage;
			if(index >= strList.length) {
				index = 0;
			}
			txtMaritalHistory.setText(strList[index]);
			mReqBody.HistoryMarriage = index;
		}
		
		if(!TextUtils.isEmpty(mData.Education)) {
			// An education of "0" is treated as unset, so the view keeps its placeholder and the
			// body is left unchanged.
			if(!mData.Education.equals("0")) {
				txtEducational.setText(mData.Education);
				mReqBody.Education = mData.Education;
			}
		}
		
		if(!TextUtils.isEmpty(mData.Height)) {
			if(mData.Height.contains("不限")) {
				txtHeight.setText(mData.Height);
			} else {
				txtHeight.setText(mData.Height + "cm");
			}
			mReqBody.Height = mData.Height;
		}
		
		// The body is set only when the flag is 1; otherwise it keeps whatever value it already
		// held.
		if(mData.PhotoStatus == 1) {
			checkHasPhoto.setChecked(true);
			mReqBody.PhotoStatus = mData.PhotoStatus;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutLocation:
			DialogTool.buildCityDialog(getBaseActivity(), getString(R.string.txt_location_select), mDefaultCity,
					new BaseWheel.OnWheelCityChangedListener() {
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
		case R.id.layoutHeight:
			String[] height = getResources().getStringArray(R.array.height);
			height = DialogTool.addNoLimitData(height);
			// The current text is turned back into wheel defaults: "160-170cm" becomes "160-170"
			// and then {"160","170"}. Text without a dash passes null.
			String heightStr = txtHeight.getText().toString();
			if(heightStr.contains("cm")) {
				heightStr = heightStr.substring(0, heightStr.indexOf("cm"));
			}
			String[] defaultString = null;
			if(heightStr.contains("-")) {
				defaultString = heightStr.split("-");
			}
			DialogTool.buildTwoWhellDialog(getBaseActivity(), getString(R.string.txt_height_select), height, height, defaultString,
					new BaseWheel.OnTwoWheelChangedListener() {
						@Override
						public void onChanged(String left, String right) {
							// The body stores the raw "left-right" pair, and only the view gets
							// the cm suffix.
							mReqBody.Height = left + "-" + right;
							if(!mReqBody.Height.contains("不限")) {
								txtHeight.setText(mReqBody.Height + "cm");
							} else {
								txtHeight.setText(mReqBody.Height);
							}
							mChange = true;
						}
					}, TwoWheel.TwoWheelStyle.STYLE_LOWER_BOUNDARY).show();
			break;
		case R.id.layoutMaritalHistory:
			// The list must be the same array the dialog shows, because the chosen position is
			// stored directly as HistoryMarriage.
			final String [] strList = getResources().getStringArray(R.array.marriage);
			final String[] data = DialogTool.addNoLimitData(strList);
			buildDialog(R.string.txt_marital_history_select, txtMaritalHistory, "未婚", data,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								String show = data[which];
								mReqBody.HistoryMarriage = which;
								txtMaritalHistory.setText(show);
								mChange = true;
								dialog.dismiss();
							}
						}
					});
			break;
		case R.id.layoutEducational:
			String [] educationList = getResources().getStringArray(R.array.education);
			final String[] educationData = DialogTool.addNoLimitData(educationList);
			// Unlike marital history, education is sent as the chosen text rather than its index.
			buildDialog(R.string.txt_educational_select, txtEducational, "本科", educationData,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								String show = educationData[which];
								mReqBody.Education = show;
								txtEducational.setText(show);
								mChange = true;
								dialog.dismiss();
							}
						}
			});
			break;
		case R.id.layoutAge:
			// Same parsing as height, with 岁 as the suffix; the age wheels use the array without
			// the added no-limit entry.
			String ageStr = txtAge.getText().toString();
			if(ageStr.contains("岁")) {
				ageStr = ageStr.substring(0, ageStr.indexOf("岁"));
			}
			String[] defaultAgeString = null;
			if(ageStr.contains("-")) {
				defaultAgeString = ageStr.split("-");
			}
			DialogTool.buildTwoWhellDialog(getBaseActivity(), getString(R.string.txt_age_select), 
					getResources().getStringArray(R.array.age), getResources().getStringArray(R.array.age), 
					defaultAgeString, new BaseWheel.OnTwoWheelChangedListener() {
				@Override
				public void onChanged(String left, String right) {
					mReqBody.Age = left + "-" + right;
					if(!mReqBody.Age.contains("不限")) {
						txtAge.setText(mReqBody.Age + "岁");
					} else {
						txtAge.setText(mReqBody.Age);
					}
					mChange = true;
					
				}
			}, TwoWheel.TwoWheelStyle.STYLE_LOWER_BOUNDARY).show();
			break;
		case R.id.checkHasPhoto:
			// Reads the state after the tap has already toggled the box, and maps checked to 1 and
			// unchecked to 0.
			if(checkHasPhoto.isChecked()) {
				mReqBody.PhotoStatus = 1;
			} else {
				mReqBody.PhotoStatus = 0;
			}
			mChange = true;
			break;
		}
	}
	
	/**
	 * Opens a single-choice list whose checked item matches the row's current text. A row still
	 * showing the unfilled placeholder preselects defaultValue instead.
	 */
	private void buildDialog(int titleRes, TextView textview, String defaultValue, final String[] data, DialogInterface.OnClickListener listener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getBaseActivity());
		builder.setTitle(titleRes);
		String text = textview.getText().toString();
		if(text.equals(getString(R.string.txt_uninput))) {
			text = defaultValue;
		}
		// If the text is not in the list, getIndex gives -1 and is passed on as the checked
		// position.
		builder.setSingleChoiceItems(data, getIndex(text, data), listener);
		builder.create().show();
	}
	
	/**
	 * Linear search for an exact string match; it returns the first matching position or -1.
	 */
	private int getIndex(String value, String[] data) {
		for (int i = 0; i < data.length; i++) {
			if (value.equals(data[i])) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end are reported in pairs under the class name for analytics.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	} 
}
