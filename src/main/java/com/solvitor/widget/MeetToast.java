/*
 * Shows a short toast whose view is inflated from the app's toast layout, with the text placed in
 * its message view, replacing the toast's default look.
 */
package com.solvitor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.R;

/**
 * A short toast in the app's own look.
 */
public class MeetToast {

	/**
	 * Resolves the string resource and shows it the same way.
	 */
	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		((TextView) view.findViewById(R.id.toast_msg)).setText(text);
		toast.setView(view);
		toast.show();
	}
}
