/*
 * Base screen for the app's activities. onCreate installs a shared frame that has a title bar, an
 * optional second title bar, a content area, a bottom bar and a progress overlay. Subclasses fill
 * and toggle these parts through the helper methods. The setContentView overloads are overridden
 * so that a subclass's layout goes into the base_content_layout container and the frame stays in
 * place. For this to work, super.onCreate must run before a subclass calls them. A click on the
 * left title area finishes the activity through onClick.
 */
package com.solvitor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.R;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Assigned by setRightButton and disableRightLayout; it stays null until one of them runs.
	 */
	protected Button mTitleRightButton;
	/**
	 * Equal to this once onCreate has run; subclasses pass it to analytics calls.
	 */
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through super on purpose: the overridden version would look for base_content_layout
		// before the frame containing it exists.
		super.setContentView(R.layout.activity_base_layout);
		mContext = this;
	}

	/**
	 * Inflating with the container as root appends to it, so repeated calls stack layouts instead
	 * of replacing them.
	 */
	public void setContentView(int resId) {
		ViewGroup content = (ViewGroup) findViewById(R.id.base_content_layout);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(resId, content);
	}

	/**
	 * Makes the view fill the whole content area.
	 */
	public void setContentView(View view){	
		setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
}

	/**
	 * Replaces everything the container held, and does nothing if the container is not found.
	 */
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		ViewGroup content = (ViewGroup) findViewById(R.id.base_content_layout);
		if (content != null) {
			content.removeAllViews();
			content.addView(view,params);
		}
	}

	/**
	 * Registers this activity as the click listener of the left title area, so tapping it finishes
	 * the screen.
	 */
	public void enableTitleBar() { // 显示title
		findViewById(R.id.layout_title_root).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_title_left).setOnClickListener(this);
	}

	public void enableTitleBar(int titleTextResId) {
		enableTitleBar();
		setTitleText(titleTextResId);
	}

	/**
	 * The listener goes on the whole right title area, not just on the image.
	 */
	public void setRightImage(int resId,View.OnClickListener listener) { 
		ImageView img_right = (ImageView) findViewById(R.id.img_title_right);
		img_right.setVisibility(View.VISIBLE);
		img_right.setImageResource(resId);
		findViewById(R.id.layout_title_right).setOnClickListener(listener);
	}

	public void setRightButton(int resId,View.OnClickListener listener) {
		setRightButton(getString(resId), listener);
	}
	
	public void setRightButton(String text, View.OnClickListener listener) {//右侧为button
		// The reference is kept in mTitleRightButton so that subclasses can change the button
		// later.
		final Button button = mTitleRightButton = (Button) findViewById(R.id.btn_title_right);
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both the right button and the right image; the right area's click listener is left in
	 * place.
	 */
	public void disableRightLayout() {
		mTitleRightButton = (Button) findViewById(R.id.btn_title_right);
		mTitleRightButton.setVisibility(View.GONE);
		 findViewById(R.id.img_title_right).setVisibility(View.GONE);
	}

	public void disableLeftTitle() {// 隐藏title左侧文字
		findViewById(R.id.txt_title_left).setVisibility(View.GONE);
	}

	public void enableLeftTitle() {// 显示title左侧文字
		findViewById(R.id.txt_title_left).setVisibility(View.VISIBLE);
	}

	public void disableLeftImage() {
		findViewById(R.id.img_titl_Left).setVisibility(View.GONE);
	}

	public void enableLeftImage() {
		findViewById(R.id.img_titl_Left).setVisibility(View.VISIBLE);
	}

	public void setLeftImage(int resId) {//左侧图片
		ImageView img_Left = (ImageView) findViewById(R.id.img_titl_Left);
		img_Left.setVisibility(View.VISIBLE);
		img_Left.setImageResource(resId);
	}

	public void setLeftTitleText(int resid) {
		findViewById(R.id.txt_title_left).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_title_left)).setText(resid);
	}

	public void setLeftTitleText(String str) {
		findViewById(R.id.txt_title_left).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_title_left)).setText(str);
	}

	/**
	 * Also shows the title bar, so calling this alone is enough to display a title.
	 */
	public void setTitleText(int resid) {
		enableTitleBar();
		((TextView) findViewById(R.id.txt_title_middle)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_title_middle)).setText(resid);
	}

	public void setTitleText(String str) {
		enableTitleBar();
		((TextView) findViewById(R.id.txt_title_middle)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_title_middle)).setText(str);
	}

	public void disableTitleText() {
		((TextView) findViewById(R.id.txt_title_middle)).setVisibility(View.GONE);
	}

	/**
	 * Swaps the middle text for the middle image.
	 */
	public void enableMiddleImage() {
		findViewById(R.id.txt_title_middle).setVisibility(View.GONE);
		findViewById(R.id.img_title_middle).setVisibility(View.VISIBLE);
	}

	/************
	 * 第二个标题栏
	 *************/
	/**
	 * 启动当前页面的第二个标题栏
	 * @param layoutid
	 *            当设置为-1的时候使用默认的第二个标题栏布局
	 */
	public void setSecondTitleBar(int layoutid) {
		// Old content is removed before the new layout is added, so each call replaces the bar's
		// content. A layoutid of -1 selects base_layout_title_second.
		FrameLayout layout_second_titleBar = (FrameLayout) findViewById(R.id.layout_second_titleBar);
		layout_second_titleBar.setVisibility(View.VISIBLE);
		layout_second_titleBar.removeAllViews();

		int resId;
		if (layoutid == -1) {
			resId = R.layout.base_layout_title_second;
		} else {
			resId = layoutid;
		}
		// The layout is inflated without a parent, so its size comes from the MATCH_PARENT params
		// passed to addView.
		View view = getLayoutInflater().inflate(resId, null);
		layout_second_titleBar.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

	}

	/** 底部导航栏 *********/
	public void setBottomLayout(int layoutid) {
		// A layoutid of -1 selects base_delete_bottom_button. Each call replaces the previous
		// content; the new content fills the width and wraps its height.
		FrameLayout bottom_button_layout = (FrameLayout) findViewById(R.id.layout_bottom_button);
		bottom_button_layout.setVisibility(View.VISIBLE);
		bottom_button_layout.removeAllViews();
		int resId;
		if (layoutid == -1) {
			resId = R.layout.base_delete_bottom_button;
		} else {
			resId = layoutid;
		}
		bottom_button_layout.addView(getLayoutInflater().inflate(resId, null),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void invisibleBottomLayout() {
		FrameLayout bottom_button_layout = (FrameLayout) findViewById(R.id.layout_bottom_button);
		bottom_button_layout.setVisibility(View.GONE);
		bottom_button_layout.removeAllViews();
	}

	/**
	 * 设置内容页面是否可见
	 * @param visible
	 */
	public void setContentViewVisible(boolean visible) {
		// INVISIBLE keeps the content's space in the layout, unlike the GONE used for the other
		// parts.
		FrameLayout contentLayout = (FrameLayout) findViewById(R.id.base_content_layout);
		contentLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/****************
	 * 进度条对话框
	 ******************/

	public void showProgressDialog() {
		showProgressDialog(null);
	}

	/**
	 * Shows the overlay if the layout has one. The previous text stays when msg is null.
	 */
	public void showProgressDialog(String msg) {
		View baseProgressView = findViewById(R.id.base_progress_layout);
		if (null != baseProgressView) {
			baseProgressView.setVisibility(View.VISIBLE);
		}
		TextView txtProgress = (TextView) findViewById(R.id.txt_progress_msg);
		ImageView imgProgressbar = (ImageView) findViewById(R.id.img_progress_bar);
		if (msg != null) {
			txtProgress.setText(msg);
		}
		// The animation is stored in the view's tag, so it is created and started only on the
		// first call after a dismiss; later calls only show the overlay and update the text.
		if (null != imgProgressbar && imgProgressbar.getTag() == null) {// 第一次
			imgProgressbar.setTag(AnimationUtils.loadAnimation(this, R.anim.progress_anim));
			Animation animation = (Animation) imgProgressbar.getTag();
			animation.cancel();
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.RESTART);
			imgProgressbar.startAnimation(animation);
		}
	}

	public void dismissProgressDialog() {
		View baseProgressView = findViewById(R.id.base_progress_layout);
		ImageView imgProgressbar = (ImageView) findViewById(R.id.img_progress_bar);
		// Cancels the stored animation and clears the tag, so a later show starts a new one.
		if (null != imgProgressbar && null != imgProgressbar.getTag()) {
			Animation animation = (Animation) imgProgressbar.getTag();
			animation.cancel();
			imgProgressbar.setTag(null);
		}
		if (null != baseProgressView) {
			baseProgressView.setVisibility(View.GONE);
		}
	}

	public void invisibleSecondTitleBar() {
		FrameLayout layout_second_titleBar = (FrameLayout) findViewById(R.id.layout_second_titleBar);
		layout_second_titleBar.removeAllViews();
		layout_second_titleBar.setVisibility(View.GONE);
	}

	/**
	 * Starts cls with an explicit intent that carries no extras.
	 */
	public void goActivity(Class<?> cls){
		Intent intent = new Intent(this,cls);
		startActivity(intent);
	}
	
	public void goActivity(Intent intent){
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		// Only the left title area is handled. A subclass that registers this activity as the
		// listener for other views has to override onClick for them.
		switch (v.getId()) {
		case R.id.layout_title_left:
			finish();
			break;
		}
	}
}
