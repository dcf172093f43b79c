/*
 * Shows a dialog with two linked wheels, one for provinces and one for the cities of the chosen
 * province, and reports the selected pair when OK is pressed. Construction loads both lists from
 * CityDataSet and turns a default province and city into starting indices. build() then inflates
 * the layout, styles the wheels and returns the dialog. The province wheel's scroll listener
 * rebuilds the city wheel, and the OK handler reads both selections back.
 */
package com.solvitor.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvitor.R;
import com.solvitor.datafactory.CityDataSet;
import com.solvitor.utils.MeetUtils;
import com.solvitor.widget.dialog.CustomDialog;
import com.solvitor.widget.dialog.DialogTool;
import com.renlevik.library.widget.wheel.OnWheelScrollListener;
import com.renlevik.library.widget.wheel.WheelView;
import com.renlevik.library.widget.wheel.adapters.ArrayWheelAdapter;

public class CityWheel extends BaseWheel {

	private WheelView mWheelProvince, mWheelCity;
	private int mCurrentProvinceIndex = 0, mCurrentCityIndex = 0;
	private String mTitle;
	private OnWheelCityChangedListener mListener;
	private Context mContext;
	private String[] mFirstData;
	/**
	 * Row i holds the cities of mFirstData[i], so the province index picks which city row the city
	 * wheel shows.
	 */
	private String[][] mSecondData;
	private String[] mDefaultCity;
	/**
	 * Only the five-argument constructor sets this, and init() uses it to choose which pair of
	 * lists is loaded.
	 */
	private boolean mAppendNoLimit = false;

	public CityWheel(Context context, String title, String[] city,
			OnWheelCityChangedListener listener) {
		this.mContext = context;
		this.mTitle = title;
		this.mListener = listener;
		this.mDefaultCity = city;
		init();
	}

	public CityWheel(Context context, String title, String[] city,
			OnWheelCityChangedListener listener, boolean appendNoLimit) {
		this.mAppendNoLimit = appendNoLimit;
		this.mContext = context;
		this.mTitle = title;
		this.mListener = listener;
		this.mDefaultCity = city;
		init();
	}

	/**
	 * A non-null mDefaultCity is read as the province at index 0 and the city at index 1, and each
	 * is looked up by position. A name that is not found (-1) falls back to item 0. For example,
	 * an unknown province gives index 0, and the city is then searched in mSecondData[0].
	 */
	private void init() {
		CityDataSet cityData = new CityDataSet();
		if (mAppendNoLimit) {
			mFirstData = DialogTool.addNoLimitData(cityData.getProvince());
			mSecondData = DialogTool.addNoLimitData(cityData.getCity());
		} else {
			mFirstData = cityData.getProvince();
			mSecondData = cityData.getCity();
		}
		if (mDefaultCity != null) {
			mCurrentProvinceIndex = MeetUtils.getPosition(mDefaultCity[0],
					mFirstData);
			if (mCurrentProvinceIndex == -1) {
				mCurrentProvinceIndex = 0;
			}
			mCurrentCityIndex = MeetUtils.getPosition(mDefaultCity[1],
					mSecondData[mCurrentProvinceIndex]);
			if (mCurrentCityIndex == -1) {
				mCurrentCityIndex = 0;
			}
		}
	}

	public CustomDialog build() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_location_wheel, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		initViews(view);
		return DialogTool.buildAlertDialog(mContext, 0, mTitle, view, mContext
				.getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The province whose cities the city wheel shows: the cached index, which
						// updates when scrolling finishes and the city list is rebuilt.
						String province = mFirstData[mCurrentProvinceIndex];
						// The city index is read live from the wheel, because no listener on the
						// city wheel keeps a cached copy.
						String city = mSecondData[mCurrentProvinceIndex][mWheelCity.getCurrentItem()];
						mListener.onCityChanged(province, city);
					}
				}, null, null);
	}

	private void initViews(View view) {
		mWheelProvince = (WheelView) view.findViewById(R.id.wheel_province);
		mWheelCity = (WheelView) view.findViewById(R.id.wheel_city);

		mWheelProvince.setLineSelector(mContext.getResources()
				.getDimensionPixelSize(R.dimen.dialog_date_selectLineHeight),
				mContext.getResources().getColor(R.color.base_bg_color), 0.55f);
		mWheelProvince.setWheelBackground(R.drawable.drawable_transparent);
		mWheelProvince.setShadows(false);

		mWheelCity.setLineSelector(mContext.getResources()
				.getDimensionPixelSize(R.dimen.dialog_date_selectLineHeight),
				mContext.getResources().getColor(R.color.base_bg_color), 0.55f);
		mWheelCity.setWheelBackground(R.drawable.drawable_transparent);
		mWheelCity.setShadows(false);

		ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(
				mContext, mFirstData);
		provinceAdapter.setTextSize(mContext.getResources().getDimension(
				R.dimen.dialog_city_textSize));
		provinceAdapter.setTextMinHeight(mContext.getResources()
				.getDimensionPixelSize(R.dimen.dialog_city_textHeight));
		mWheelProvince.setViewAdapter(provinceAdapter);
		mWheelProvince.setCurrentItem(mCurrentProvinceIndex);
		// The city wheel starts on the resolved province's row with the resolved city selected,
		// set up through the shared base helper.
		getArrayWheelAdatter(mContext, mWheelCity,
				mSecondData[mCurrentProvinceIndex], mCurrentCityIndex);

		mWheelProvince.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			// The city list changes only when a scroll ends, not at each step. Scrolling to
			// province 3 makes the city wheel show mSecondData[3] at its first item, which drops
			// the earlier city choice.
			@Override
			public void onScrollingFinished(WheelView wheel) {
				mCurrentProvinceIndex = wheel.getCurrentItem();
				getArrayWheelAdatter(mContext, mWheelCity,
						mSecondData[mCurrentProvinceIndex], 0);
			}
		});
	}

}
