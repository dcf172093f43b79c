/*
 * Two-column picker dialog that reports the chosen pair of strings to an
 * OnTwoWheelChangedListener. The String[][] constructor sets up grouped mode, where the second
 * column lists mSecondDatasOri for the selected first index. The String[] constructor sets up flat
 * mode, where STYLE_NONE keeps one fixed second list and STYLE_LOWER_BOUNDARY rebuilds it through
 * resetSecondWhellDatas() after each first-column scroll. init() turns default values into
 * starting positions; build() then calls initViews() to create adapters and the scroll listener.
 * The OK handler reads whichever second list the current mode uses.
 */
package com.solvitor.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvitor.R;
import com.solvitor.utils.MeetUtils;
import com.solvitor.widget.dialog.CustomDialog;
import com.solvitor.widget.dialog.DialogTool;
import com.renlevik.library.widget.wheel.OnWheelScrollListener;
import com.renlevik.library.widget.wheel.WheelView;
import com.renlevik.library.widget.wheel.adapters.ArrayWheelAdapter;

public class TwoWheel extends BaseWheel {

    private Context mContext;
    private String mTitle;
    private WheelView mWheelProvince;
    private WheelView mWheelCity;
    private String[] mFirstDatas;
    private String[] mSecondDatas;
    /**
     * Starting positions found by init(); a default that is not found, or null defaults, leaves
     * position 0.
     */
    private int mFirstPosition;
    private int mSecondPosition;
    /**
     * This holds the first wheel's index from its last finished scroll, which the second list
     * follows; the OK handler reads both values at it.
     */
    private int mCurrentProvinceIndex = 0;
    /**
     * In lower-boundary mode, this is the list the second wheel currently shows. Otherwise it
     * stays the same array as mSecondDatas.
     */
    private String[] mSecondDatasTemp;

    private OnTwoWheelChangedListener mListener;

    /**
     * Grouped mode only: one second-column list per first-column index.
     */
    private String[][] mSecondDatasOri;
	/**
	 * Defaults to grouped mode; only the flat constructor sets it false.
	 */
	private boolean mBasedOnFirst = true;
	/**
	 * Only consulted in flat mode; the grouped constructor leaves STYLE_NONE.
	 */
	private TwoWheelStyle mStyle = TwoWheelStyle.STYLE_NONE;

	/**
     * firstDatas和secondDatas长度必须对应
     * 
     * @param style 坐标对应
     */
    public TwoWheel(Context context, String title, String[] firstDatas,
            String[] secondDatas, String[] defaultDatas,
            OnTwoWheelChangedListener listener, TwoWheelStyle style) {
        mContext = context;
        mTitle = title;
        mListener = listener;
        mFirstDatas = firstDatas;
        mSecondDatas = secondDatas;
        mSecondDatasTemp = secondDatas;
        mBasedOnFirst = false;
        mStyle = style;
        init(defaultDatas);
    }

    /**
     * firstDatas和secondDatas长度必须对应<br/>
     * 坐标没有对应，仅仅只是把相同的属性分组
     */
    public TwoWheel(Context context, String title, String[] firstDatas,
            String[][] secondDatas, String[] defaultDatas,
            OnTwoWheelChangedListener listener) {
        mContext = context;
        mTitle = title;
        mListener = listener;
        mFirstDatas = firstDatas;
        mSecondDatasOri = secondDatas;
        init(defaultDatas);
    }

    /**
     * Elements past the second are ignored. The second default is looked up in the list the second
     * wheel will first show for mFirstPosition, so the first position must be resolved first.
     */
    private void init(String[] defaults) {
        if (defaults != null) {
            for (int i = 0; i < defaults.length; i++) {
                if (i == 0) {
                    mFirstPosition = MeetUtils.getPosition(defaults[0],
                            mFirstDatas);
                    mFirstPosition = mFirstPosition == -1 ? 0 : mFirstPosition;
                } else if (i == 1) {
                	if(mBasedOnFirst)
                		mSecondPosition = MeetUtils.getPosition(defaults[1],
                                mSecondDatasOri[mFirstPosition]);
                	else {
                		if(mStyle == TwoWheelStyle.STYLE_LOWER_BOUNDARY)
                			mSecondDatasTemp = resetSecondWhellDatas(mFirstPosition);
						mSecondPosition = MeetUtils.getPosition(defaults[1],
                                mSecondDatasTemp);
					}
                    mSecondPosition = mSecondPosition == -1 ? 0
                            : mSecondPosition;
                }
            }
        }
    }

    public CustomDialog build() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_location_wheel, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews(view);
        return DialogTool.buildAlertDialog(
                mContext,
                0,
                mTitle,
                view,
                mContext.getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The index from the last finished scroll is used rather than the wheel's
                        // live item, so a scroll still in motion is not reflected.
                        String firstStr = mFirstDatas[mCurrentProvinceIndex];
                        // The second wheel's item indexes the list it is showing: the group row in
                        // grouped mode, the trimmed list in lower-boundary mode, or the full list
                        // otherwise.
                        String secondStr = mBasedOnFirst ? mSecondDatasOri[mCurrentProvinceIndex][mWheelCity.getCurrentItem()] : 
                                    	(mStyle == TwoWheelStyle.STYLE_LOWER_BOUNDARY ? mSecondDatasTemp[mWheelCity
                                               .getCurrentItem()] : mSecondDatas[mWheelCity
                                                        .getCurrentItem()]);
                        mListener.onChanged(firstStr, secondStr);
                    }
                }, null, null);
    }

    private void initViews(View rootView) {
        mWheelProvince = (WheelView) rootView.findViewById(R.id.wheel_province);
        mWheelCity = (WheelView) rootView.findViewById(R.id.wheel_city);
        int lineHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.dialog_date_selectLineHeight);
        int lineColor = mContext.getResources().getColor(R.color.base_bg_color);
        float widthPercent = 0.55f;
        mWheelProvince.setLineSelector(lineHeight, lineColor, widthPercent);
        mWheelProvince.setWheelBackground(R.drawable.drawable_transparent);
        mWheelProvince.setShadows(false);
        mWheelCity.setLineSelector(lineHeight, lineColor, widthPercent);
        mWheelCity.setWheelBackground(R.drawable.drawable_transparent);
        mWheelCity.setShadows(false);

        ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(
                mContext, mFirstDatas);
        provinceAdapter.setTextSize(mContext.getResources().getDimension(
                R.dimen.dialog_city_textSize));
        provinceAdapter.setTextMinHeight(mContext.getResources()
                .getDimensionPixelSize(R.dimen.dialog_city_textHeight));
        mWheelProvince.setViewAdapter(provinceAdapter);
        if(mBasedOnFirst)
        	getArrayWheelAdatter(mContext, mWheelCity,
        		mSecondDatasOri[mFirstPosition], mSecondPosition);
        else {
        	if(mStyle != TwoWheelStyle.STYLE_LOWER_BOUNDARY)
        		getArrayWheelAdatter(mContext, mWheelCity,
        			mSecondDatas, mSecondPosition);
			else {
				//-- 下限模式：第二列从第一列所选位置开始，首项为“不限”
				mSecondDatasTemp = resetSecondWhellDatas(mFirstPosition);
				getArrayWheelAdatter(mContext, mWheelCity, mSecondDatasTemp, mSecondPosition);
			}
		}
        mWheelProvince.setCurrentItem(mFirstPosition);
        // Synced before any scroll so that OK works even if the user never moves the first wheel.
        mCurrentProvinceIndex = mFirstPosition;

        mWheelProvince.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                mCurrentProvinceIndex = wheel.getCurrentItem();
                // Grouped mode swaps in the selected group and resets to its first item. In
                // STYLE_NONE the second wheel is left as it is.
                if (mBasedOnFirst)
					getArrayWheelAdatter(mContext, mWheelCity,
							mSecondDatasOri[mCurrentProvinceIndex], 0);
                else if(mStyle == TwoWheelStyle.STYLE_LOWER_BOUNDARY) {
                	// Example: mSecondDatas {"a","b","c","d"} and first value "c" give position 2,
                	// so the list becomes the fixed entry plus "c" and "d". A value at index 0, or
                	// one not found, leaves only the fixed entry.
                	int position = MeetUtils.getPosition(mFirstDatas[mWheelProvince.getCurrentItem()], mSecondDatas);
                	position = position == -1 ? 0 : position; 
                	mSecondDatasTemp = resetSecondWhellDatas(position);
                	getArrayWheelAdatter(mContext, mWheelCity, mSecondDatasTemp, 0);
				}
            }
        });
    }

	/**
	 * 返回以“不限”开头、后接 mSecondDatas 从 position 起各项的数组；position 为 0 时只有“不限”
	 */
	private String[] resetSecondWhellDatas(int position) {
		String[] datas = null;
		if(position == 0)
			datas = new String[] {"\u4e0d\u9650"};
		else {
			// Example: length 4, position 2 gives 3 slots, and items from index 2 onward fill
			// slots 1 and 2.
			datas = new String[mSecondDatas.length - position + 1];
			datas[0] = "\u4e0d\u9650";
			System.arraycopy(mSecondDatas, position, datas, 1, datas.length - 1);
		}
		return datas;
	}
    
    /**
     * LOWER_BOUNDARY limits the second column to entries at or after the first column's choice;
     * NONE keeps it fixed.
     */
    public enum TwoWheelStyle {
		STYLE_LOWER_BOUNDARY, STYLE_NONE
	}
}
