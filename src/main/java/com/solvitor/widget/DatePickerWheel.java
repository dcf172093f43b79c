/*
 * Shows year, month and day wheels in an alert dialog and reports the chosen date to an
 * OnWheelDateChangedListener when OK is pressed. build() inflates the layout and calls
 * initViews(), which wires the three wheels and attaches scroll listeners to the year and month
 * wheels. When either of those finishes scrolling, its index is stored and setDayWheel() rebuilds
 * the day wheel if the month's length changed. The OK handler reads all three wheels, so build()
 * must run before any selection is reported.
 */
package com.solvitor.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvitor.R;
import com.solvitor.widget.dialog.CustomDialog;
import com.solvitor.widget.dialog.DialogTool;
import com.renlevik.library.widget.wheel.OnWheelScrollListener;
import com.renlevik.library.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * 年月日选择，年份范围为给定年份前后各100年，默认选中给定年份
 */
public class DatePickerWheel extends BaseWheel {

    private Context mContext;
    private String mTitle;

    private WheelView mWheelYear;
    private WheelView mWheelMonth;
    private WheelView mWheelDay;

    /**
     * Only the YEAR field of this calendar is read; the month and day wheels start from fixed
     * positions.
     */
    private Calendar mCalendar;
    private OnWheelDateChangedListener mListener;

    /**
     * Year shown at year-wheel index 0, set in initViews(); the selected year is index plus this
     * value.
     */
    private int mMinYear;

    /**
     * Indices from the last finished scroll of the year and month wheels; setDayWheel() reads them
     * to work out the month length.
     */
    private int currentYearIndex;
    private int currentMonthIndex;
    /**
     * Number of days the day wheel currently lists, compared in setDayWheel() so the wheel is
     * rebuilt only when the length changes.
     */
    private int currentMonthDayCount;

    /**
     * @param listener
     *            该控件不处理时间为空的情况，请自行处理
     */
    public DatePickerWheel(Context context, String title, Calendar calendar,
            OnWheelDateChangedListener listener) {
        mContext = context;
        mTitle = title;
        mCalendar = calendar;
        mListener = listener;
    }

    public CustomDialog build() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_wheel, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews(view);
        return DialogTool.buildAlertDialog(mContext,
                0, mTitle, view,
                mContext.getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int year = mWheelYear.getCurrentItem() + mMinYear;
                        // The month index is passed as is, zero-based like Calendar.MONTH, so the
                        // first item on the month wheel gives 0.
                        int month = mWheelMonth.getCurrentItem();
                        // Day index 0 is the 1st, so index 13 reports day 14.
                        int day = mWheelDay.getCurrentItem() + 1;
                        mListener.onDateChanged(year, month, day);
                    }
                }, null, null);
    }

    private void initViews(View rootView) {
        int fromYear = mCalendar.get(Calendar.YEAR);
        //往前推100年
        mMinYear = fromYear - 100;
        int totalYear = 200;
        currentYearIndex = 100;
        // June has 30 days, so the day wheel starts with 30 items to match the preselected month.
        currentMonthIndex = Calendar.JUNE;
        currentMonthDayCount = getMaxDay(fromYear,
                Calendar.JUNE);
        mWheelYear = (WheelView) rootView.findViewById(R.id.wheel_year);
        mWheelMonth = (WheelView) rootView.findViewById(R.id.wheel_month);
        mWheelDay = (WheelView) rootView.findViewById(R.id.wheel_day);
        mWheelYear.setWheelBackground(R.drawable.drawable_transparent);
        mWheelYear.setShadows(false);
        int lineHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.dialog_date_selectLineHeight);
        int lineColor = mContext.getResources().getColor(R.color.base_bg_color);
        float widthPercent = 0.7f;
        mWheelYear.setLineSelector(lineHeight, lineColor, widthPercent);
        mWheelMonth.setWheelBackground(R.drawable.drawable_transparent);
        mWheelMonth.setShadows(false);
        mWheelMonth.setLineSelector(lineHeight, lineColor,  widthPercent);
        mWheelDay.setWheelBackground(R.drawable.drawable_transparent);
        mWheelDay.setShadows(false);
        mWheelDay.setLineSelector(lineHeight, lineColor,  widthPercent);
        getNumericWheelAdapter(mContext, mWheelYear, mMinYear, mMinYear
                + totalYear, currentYearIndex);
        // Calendar.JUNE is 5, so the sixth item, 6, starts selected.
        getNumericWheelAdapter(mContext, mWheelMonth, 1, 12, Calendar.JUNE);
        // Calendar.JANUARY + 13 is 13, so day 14 starts selected.
        getNumericWheelAdapter(mContext, mWheelDay, 1, currentMonthDayCount,
                Calendar.JANUARY + 13);

        mWheelYear.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                // The index is stored before setDayWheel() because that method computes the month
                // length from the stored indices, not from the wheels.
                currentYearIndex = wheel.getCurrentItem();
                setDayWheel();
            }
        });
        mWheelMonth.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                currentMonthIndex = wheel.getCurrentItem();
                setDayWheel();
            }
        });
    }

    private void setDayWheel() {
        int yearValue = mMinYear + currentYearIndex;
        int maxDay = getMaxDay(yearValue, currentMonthIndex);
        // Example: on the 31st (index 30) of a 31-day month, switching to February 2023 gives
        // maxDay 28, so oldDay becomes 27 (the 28th); switching between two 31-day months leaves
        // the wheel untouched.
        if (currentMonthDayCount != maxDay) {
            currentMonthDayCount = maxDay;
            int oldDay = mWheelDay.getCurrentItem();
            oldDay = oldDay + 1 > currentMonthDayCount ? currentMonthDayCount - 1 : oldDay;
            getNumericWheelAdapter(mContext, mWheelDay, 1, currentMonthDayCount,
                    oldDay);
        }
    }

    /**
     * month is zero-based as in Calendar.MONTH. Setting the day to 1 first stops the month from
     * rolling over when today's date is past the target month's length. Moving one month on and
     * one day back lands on the last day. Example: year 2024, month 1 gives March 1, then February
     * 29, so it returns 29.
     */
    public int getMaxDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

}
