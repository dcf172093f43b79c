package com.solvitor.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.solvitor.utils.MeetConstants;
import com.solvitor.widget.BaseWheel;
import com.solvitor.widget.CityWheel;
import com.solvitor.widget.DatePickerWheel;
import com.solvitor.widget.TwoWheel;

import java.util.Calendar;

/**
 * Builds the app's dialogs. Buttons dismiss the dialog after calling their listener; a null button
 * text shows no button.
 */
public class DialogTool {

	public static CustomDialog buildAlertDialog(Context context, int iconId, String title, String message,
			String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		// iconId 0 shows no icon. A null title or message hides that part.
		return new CustomDialog.Builder(context).setTitle(title).setTitleIcon(iconId).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).create();
	}

	public static CustomDialog buildAlertDialog(Context context, int iconId, String title, View view,
			String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		// Here the view is shown in place of a message.
		return new CustomDialog.Builder(context).setTitle(title).setTitleIcon(iconId).setView(view)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).create();
	}

	/**
	 * defaultCity: province then city, or null.
	 */
	public static CustomDialog buildCityDialog(Context context, String title, String[] defaultCity,
			BaseWheel.OnWheelCityChangedListener listener) {
		return new CityWheel(context, title, defaultCity, listener).build();
	}

	/**
	 * appendNoLimit puts "不限" first among the provinces and among each province's cities.
	 */
	public static CustomDialog buildCityDialog(Context context, String title, String[] defaultCity,
			BaseWheel.OnWheelCityChangedListener listener, boolean appendNoLimit) {
		return new CityWheel(context, title, defaultCity, listener, appendNoLimit).build();
	}

	public static CustomDialog buildDateWheelDialog(Context context, String title, Calendar calendar,
			BaseWheel.OnWheelDateChangedListener listener) {
		return new DatePickerWheel(context, title, calendar, listener).build();
	}

	/**
	 * The second wheel shows secondDatas[i] while the first wheel is on item i.
	 */
	public static CustomDialog buildTwoWhellDialog(Context context, String title, String[] firstDatas,
			String[][] secondDatas, String[] defaultDatas, BaseWheel.OnTwoWheelChangedListener listener) {
		return new TwoWheel(context, title, firstDatas, secondDatas, defaultDatas, listener).build();
	}

	public static CustomDialog buildTwoWhellDialog(Context context, String title, String[] firstDatas,
			String[] secondDatas, String[] defaultDatas, BaseWheel.OnTwoWheelChangedListener listener,
			TwoWheel.TwoWheelStyle style) {
		return new TwoWheel(context, title, firstDatas, secondDatas, defaultDatas, listener, style).build();
	}

	/**
	 * Returns the items with "不限" put first.
	 */
	public static String[] addNoLimitData(String[] datas) {
		// {"A","B"} gives {NOLIMIT,"A","B"}. An empty array gives {NOLIMIT}.
		String[] result = new String[datas.length + 1];
		result[0] = MeetConstants.NOLIMIT;
		System.arraycopy(datas, 0, result, 1, datas.length);
		return result;
	}

	/**
	 * For the rows that go with addNoLimitData(String[]): a first row {"不限"}, and "不限" put first
	 * in every other row, so that row i still belongs to item i of the padded first list.
	 */
	public static String[][] addNoLimitData(String[][] datas) {
		// {{a1,a2},{b1}} gives {{NOLIMIT},{NOLIMIT,a1,a2},{NOLIMIT,b1}}. The lone first row
		// matches the NOLIMIT item of the padded first list.
		String[][] result = new String[datas.length + 1][];
		result[0] = new String[] { MeetConstants.NOLIMIT };
		for (int i = 0; i < datas.length; i++) {
			result[i + 1] = addNoLimitData(datas[i]);
		}
		return result;
	}
}
