package com.renlevik.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.R;

/**
 * Top tab bar where each direct child is a tab, chosen by index. The selected tab gets a strip
 * along its bottom edge.
 */
public class HorizontalIndicatorTopTabWidget extends LinearLayout {
    private int mTabCount;
    private Context mContext;
    private OnTabClickListener mOnTabClickListener;
    private int mBackgroundColorNormal;
    private int mBackgroundColorSelect;
    private int mTabTopIndicatorColor;
    private int mTabTopIndicatorHeight;
    private TextView mTxtUnReadMail;
    private int mCurrentPosition = 0;
    private ImageView mImgUnReadSystem;

    public HorizontalIndicatorTopTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view in the constructor, so its children exist before
        // onFinishInflate binds clicks.
        inflater.inflate(R.layout.horizontal_indicator_top_tab_layout, this);
        init();

        // These ids must exist in the inflated layout, because the unread setters use them without
        // checks.
        mTxtUnReadMail = (TextView) findViewById(R.id.txtUnReadMail);
        mImgUnReadSystem = (ImageView) findViewById(R.id.imgUnReadSystem);
    }

    private void init() {
        mBackgroundColorNormal = mContext.getResources().getColor(R.color.base_title_bg_color);
        mBackgroundColorSelect = mContext.getResources().getColor(R.color.base_title_bg_color);
        mTabTopIndicatorHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tab_top_indicator_height);
        mTabTopIndicatorColor = mContext.getResources().getColor(android.R.color.white);
        mCurrentPosition = 0;
    }


    public void setSelection(int position) {
        // Only redraws; the listener is not called. A position outside the child range shows no
        // strip.
        mCurrentPosition = position;
        invalidate();
    }

    /**
     * 监听tab的点击事件
     *
     * @param onTabClickListener
     */
    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }

    public void setUnReadMail(int unReadNum) {
        mTxtUnReadMail.setVisibility(View.VISIBLE);
        // Any number is shown, including 0. Only invisibleUnReadMail hides it.
        mTxtUnReadMail.setText(unReadNum + "");
    }

    public void invisibleUnReadMail() {
        mTxtUnReadMail.setVisibility(View.GONE);
    }


    public void setUnreadSystem() {
        mImgUnReadSystem.setVisibility(View.VISIBLE);
    }

    public void invisibleUnreadSystem() {
        mImgUnReadSystem.setVisibility(View.GONE);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (i == mCurrentPosition) {
                view.setBackgroundColor(mBackgroundColorSelect);
                Rect rect = new Rect();
                view.getHitRect(rect);
                // The strip spans the tab's width and its bottom mTabTopIndicatorHeight pixels,
                // drawn over the children.
                rect.top = rect.bottom - mTabTopIndicatorHeight;
                Paint paint = new Paint();
                paint.setColor(mTabTopIndicatorColor);
                paint.setAntiAlias(true);
                canvas.drawRect(rect, paint);
            } else {
                view.setBackgroundColor(mBackgroundColorNormal);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTabCount = getChildCount();
        // Tab index is the child order at inflation. Children added later get no listener.
        for (int i = 0; i < mTabCount; i++) {
            View child = getChildAt(i);
            child.setOnClickListener(new TabClick(i));
        }
    }

    private class TabClick implements OnClickListener {
        private int position = 0;

        public TabClick(int index) {
            this.position = index;
        }

        @Override
        public void onClick(View v) {
            // Selection updates before the listener is told.
            setSelection(position);
            if (mOnTabClickListener != null) {
                mOnTabClickListener.onTabClick(position, v);
            }
        }
    }

    public interface OnTabClickListener {
        public void onTabClick(int position, View v);
    }
}
