package com.solvitor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solvitor.R;

/**
 * "Loading" text shown in place of a list until its first data has come; once hidden it stays
 * hidden.
 */
public class LoadView extends FrameLayout {

	private ListView mListView;
	private boolean mHidden;

	public LoadView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.loading_page, this, true);
	}

	/**
	 * Puts this view beside the list, with the list's layout parameters, as the list's empty view.
	 */
	public void setEmptyView(ListView listView) {
		// After hide(), attaching to another list does nothing.
		if (mHidden) {
			return;
		}
		// A view can have only one parent, so it is removed from an old one before being added.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (listView.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) listView.getParent();
			// Placed right after the list with the list's layout params. A list without a parent
			// only gets the empty view set.
			parent.addView(this, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
		}
		mListView = listView;
		// The list hides itself and shows this view while its adapter is empty.
		listView.setEmptyView(this);
	}

	public void hide() {
		mHidden = true;
		setVisibility(GONE);
		if (mListView != null) {
			// Without an empty view the list shows again, even with no rows.
			mListView.setEmptyView(null);
			mListView = null;
		}
	}
}
