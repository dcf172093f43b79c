/*
 * Image view that always measures to the full screen width and to a height scaled by the aspect
 * ratio of the last non-null bitmap passed to setImageBitmap(). Before any bitmap arrives, it uses
 * a 480:457 ratio. FIT_XY stretches the image to fill that box.
 */
package com.solvitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.evledex.android.library.util.EvtLog;

public class FixWidthImageView extends ImageView {
	private static final String TAG = "FixWidthImageView";
	private static final boolean DEBUG = false;
	
	private Context mContext;
	
	/**
	 * Default ratio; on a 1080-pixel-wide screen the height is 1080 * 457 / 480 = 1028.25,
	 * truncated to 1028.
	 */
	private float mOutWidth = 480f;
	private float mOutHeight = 457f;
	
	private int mDisplayXPixcel;
	
	public FixWidthImageView(Context context) {
		super(context);
		
		init(context);
	}
	
	public FixWidthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public FixWidthImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	private void init(Context context){
		this.mContext = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Read once here, so display width changes after construction do not reach onMeasure.
		mDisplayXPixcel = dm.widthPixels;
		setScaleType(ScaleType.FIT_XY);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The sizes measured from the parent's specs are discarded by the setMeasuredDimension
		// call below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = (int) (mDisplayXPixcel * mOutHeight / mOutWidth);
		if (height == 0) EvtLog.w(TAG, "execute imageview height=0");
		setMeasuredDimension(mDisplayXPixcel, height);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			this.mOutWidth = bm.getWidth();
			this.mOutHeight = bm.getHeight();
		}
		super.setImageBitmap(bm);
	}

	@Override
	@Deprecated
	public void setImageDrawable(Drawable drawable) {
		// Drawables and resources pass straight through and do not change the stored ratio.
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}
}
