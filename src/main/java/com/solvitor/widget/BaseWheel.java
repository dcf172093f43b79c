/*
 * Builds text adapters for wheel pickers and declares the callback types through which pickers
 * built on it report selections. Each helper creates an adapter from a numeric range or a string
 * array, sizes its text from dimension resources, installs it on the given wheel, moves the wheel
 * to the requested item and returns the adapter.
 */
package com.solvitor.widget;

import android.content.Context;

import com.solvitor.R;
import com.renlevik.library.widget.wheel.WheelView;
import com.renlevik.library.widget.wheel.adapters.ArrayWheelAdapter;
import com.renlevik.library.widget.wheel.adapters.NumericWheelAdapter;

public class BaseWheel {

	public interface OnWheelDateChangedListener {
		void onDateChanged(int year, int monthOfYear, int dayOfMonth);
	}

	public interface OnTwoWheelChangedListener {
		void onChanged(String wheelOne, String wheelTwo);
	}

	public interface OnWheelCityChangedListener {
		void onCityChanged(String province, String city);
	}

	public NumericWheelAdapter getNumericWheelAdapter(Context context,
			WheelView wheel, int start, int end, int currentIndex) {
		NumericWheelAdapter adapter = new NumericWheelAdapter(context, start,
				end);
		adapter.setTextSize(context.getResources().getDimension(
				R.dimen.dialog_date_textSize));
		adapter.setTextMinHeight(context.getResources()
				.getDimensionPixelSize(R.dimen.dialog_date_textHeight));
		// The adapter is set before setCurrentItem so that currentIndex refers to a position among
		// the items just attached.
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(currentIndex);
		return adapter;
	}

	/**
	 * Calling this again on the same wheel replaces its items, which is how a dependent wheel is
	 * refreshed.
	 */
	public ArrayWheelAdapter<String> getArrayWheelAdatter(Context context,
			WheelView wheel, String[] itemDatas, int currentIndex) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, itemDatas);
		adapter.setTextSize(context.getResources().getDimensionPixelSize(
				R.dimen.dialog_city_textSize));
		adapter.setTextMinHeight(context.getResources()
				.getDimensionPixelSize(R.dimen.dialog_city_textHeight));
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(currentIndex);
		return adapter;
	}

}
