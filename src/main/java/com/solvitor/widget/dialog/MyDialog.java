package com.solvitor.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing one layout, set here so that its views can be looked up before show().
 * A width or height of 0 keeps the theme's size.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		// The content is set in the constructor, so findViewById works before show().
		setContentView(layout);
		// Both sizes must be positive. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are ignored, as is
		// a single 0.
		if (width > 0 && height > 0) {
			getWindow().setLayout(width, height);
		}
	}
}
