/*
 * List footer that either hides itself, shows a waiting indicator, or shows a clickable
 * refresh/error view in the same space. setStatus() maps a State onto these three display methods.
 */
package com.solvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.R;

public class ListViewFooter extends LinearLayout {
	public enum State {
		HIDE, MORE, LOADING, ERROR
	}

	/**
	 * This constructor inflates nothing, so the show methods rely on children with ids wait and
	 * refresh supplied by the XML layout.
	 */
	public ListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.footer_wait, this,
				true);
		// A footer built from code starts in the waiting state.
		showFooterViewWaiting();
	}

	public View getFooterView() {
		return this;
	}

	public void hideFooterView() {
		setVisibility(View.GONE);
	}

	public void showFooterViewError(OnClickListener listener) {
		setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the indicator's space, so the footer height does not
		// jump when switching states.
		findViewById(R.id.wait).setVisibility(View.INVISIBLE);
		findViewById(R.id.refresh).setVisibility(View.VISIBLE);
		findViewById(R.id.refresh).setOnClickListener(listener);
	}

	/**
	 * Same as the single-argument version, but also replaces the error text.
	 */
	public void showFooterViewError(String errStr, OnClickListener listener) {
		setVisibility(View.VISIBLE);
		findViewById(R.id.wait).setVisibility(View.INVISIBLE);
		TextView tvError = (TextView)findViewById(R.id.refresh);
		tvError.setVisibility(View.VISIBLE);
		tvError.setOnClickListener(listener);
		tvError.setText(errStr);
	}
	
	public void showFooterViewWaiting() {
		setVisibility(View.VISIBLE);
		findViewById(R.id.wait).setVisibility(View.VISIBLE);
		findViewById(R.id.refresh).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * MORE falls to the default branch and leaves the display unchanged. ERROR passes a null
	 * listener, which clears any click listener set earlier.
	 */
	public void setStatus(State state) {
		switch (state) {
		case HIDE:
			hideFooterView();
			break;
		case LOADING:
			showFooterViewWaiting();
			break;
		case ERROR:
			showFooterViewError(null);
			break;
		default:
			break;
		}
	}
}
