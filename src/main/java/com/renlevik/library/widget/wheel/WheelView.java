/*
 * Draws a text picker. setViewAdapter supplies items and text size, and onMeasure sizes the view
 * to the widest item and five rows. onDraw paints rows around mCurrentItem shifted by mOffset,
 * plus optional selector lines and edge shadows. Touch moves feed drag, which turns whole rows of
 * distance into changes of mCurrentItem and keeps the rest in mOffset. Lifting the finger drops
 * that rest so the selection snaps to the middle row. Listeners hear only about drags that pass
 * the touch slop.
 */
package com.renlevik.library.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renlevik.library.widget.wheel.adapters.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the selected item sits in the middle row, two rows show above and below it,
 * and a drag moves the items row by row.
 */
public class WheelView extends View {

    /**
     * Five rows tall, so VISIBLE_ITEMS / 2 gives the two rows on each side of the middle.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFF999999;

    private WheelTextAdapter mAdapter;
    private int mCurrentItem;
    /** Drag distance not yet turned into a change of item, in px. */
    private float mOffset;
    /**
     * mDownY is kept for the slop test, and mLastY for the step of each move.
     */
    private float mDownY;
    private float mLastY;
    /**
     * Set once a move passes the slop; only then are listeners told and the offset used.
     */
    private boolean mDragging;
    private int mTouchSlop;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private int mLineHeight;
    /**
     * Part of the view's width taken by each selector line, so 0.8 spans the middle 80 percent.
     */
    private float mLineWidthPercent;
    private boolean mDrawShadows = true;
    private GradientDrawable mTopShadow;
    private GradientDrawable mBottomShadow;

    private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Both gradients start with the first colour at the wheel's outer edge, because the bottom
        // one runs BOTTOM_TOP, and end with the second toward the middle.
        int[] shadowColors = new int[] { 0xEEFFFFFF, 0x00FFFFFF };
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        mAdapter = adapter;
        // The text size is copied when the adapter is set, so a later setTextSize on the adapter
        // shows only after setting it again.
        mTextPaint.setTextSize(adapter.getTextSize());
        if (mCurrentItem >= adapter.getItemsCount()) {
            // Clamps a now-too-large selection to the last item. An empty adapter gives 0, and max
            // keeps it from reaching -1.
            mCurrentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        mOffset = 0;
        // Item widths and row height may change with the adapter, so layout is redone as well as
        // drawing.
        requestLayout();
        invalidate();
    }

    /**
     * Selects an item without telling the scrolling listeners.
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamped into range: with 10 items, 15 selects 9 and -3 selects 0.
        mCurrentItem = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setShadows(boolean drawShadows) {
        mDrawShadows = drawShadows;
        invalidate();
    }

    /**
     * Two lines around the middle row: height in px, colour, and width as a part of the wheel's.
     */
    public void setLineSelector(int height, int color, float widthPercent) {
        mLineHeight = height;
        mLinePaint.setColor(color);
        mLineWidthPercent = widthPercent;
        invalidate();
    }

    private int getItemHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Rows are 1.5 times the text's height: ascent -36 and descent 10 give ceil(46 * 1.5) = 69
        // px, unless the adapter's minimum is larger.
        int textHeight = (int) Math.ceil((fm.descent - fm.ascent) * 1.5f);
        int minHeight = mAdapter != null ? mAdapter.getTextMinHeight() : 0;
        return Math.max(textHeight, minHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getItemsCount(); i++) {
                // Every item is measured, so the width fits the widest text.
                width = Math.max(width, (int) mTextPaint.measureText(mAdapter.getItemText(i).toString()));
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps these sizes within what the parent's specs allow.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        if (mAdapter != null) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Moves the baseline so text is centred on y. With ascent -36 and descent 10 it is 13,
            // so the glyphs span y-23 to y+23.
            float baseline = -(fm.ascent + fm.descent) / 2f;
            // Three rows each side, one more than rest fully in view, so a row sliding in during a
            // drag is already painted.
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
                if (i < 0 || i >= mAdapter.getItemsCount()) {
                    continue;
                }
                mTextPaint.setColor(i == mCurrentItem ? COLOR_SELECTED : COLOR_NORMAL);
                // Rows step from the view's centre by one row height each, shifted by the drag
                // remainder. Item current+1 with a height of 69 and an offset of -20 is drawn 49
                // px below the centre.
                float y = centerY + (i - mCurrentItem) * itemHeight + mOffset;
                canvas.drawText(mAdapter.getItemText(i).toString(), centerX, y + baseline, mTextPaint);
            }
        }
        if (mLineHeight > 0) {
            float lineWidth = getWidth() * mLineWidthPercent;
            float left = (getWidth() - lineWidth) / 2f;
            // The lines sit just outside the middle row's bounds: one above its top edge and one
            // below its bottom edge.
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawRect(left, top - mLineHeight, left + lineWidth, top, mLinePaint);
            canvas.drawRect(left, bottom, left + lineWidth, bottom + mLineHeight, mLinePaint);
        }
        if (mDrawShadows) {
            // Each shadow covers two rows from its edge, leaving the middle row clear when the
            // view is exactly five rows tall.
            mTopShadow.setBounds(0, 0, getWidth(), itemHeight * (VISIBLE_ITEMS / 2));
            mTopShadow.draw(canvas);
            mBottomShadow.setBounds(0, getHeight() - itemHeight * (VISIBLE_ITEMS / 2), getWidth(), getHeight());
            mBottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null || mAdapter.getItemsCount() == 0) {
            // Events are consumed even when the wheel can't move, so they don't fall through to
            // views beneath it.
            return true;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = y;
            mLastY = y;
            mDragging = false;
            if (getParent() != null) {
                // Stops a scrolling parent from taking the gesture, so vertical drags stay with
                // the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging) {
                // Moves within the slop do nothing. mLastY stays at the down point, so the first
                // real step includes the slop distance.
                if (Math.abs(y - mDownY) < mTouchSlop) {
                    break;
                }
                mDragging = true;
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingStarted(this);
                }
            }
            drag(y - mLastY);
            mLastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                mDragging = false;
                // Dropping the remainder snaps the current item into the middle row before
                // listeners read it.
                mOffset = 0;
                invalidate();
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(this);
                }
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Moving the finger down brings the earlier items into the middle row.
     */
    private void drag(float dy) {
        int itemHeight = getItemHeight();
        int last = mAdapter.getItemsCount() - 1;
        mOffset += dy;
        while (mOffset > itemHeight / 2f && mCurrentItem > 0) {
            mCurrentItem--;
            mOffset -= itemHeight;
        }
        while (mOffset < -itemHeight / 2f && mCurrentItem < last) {
            mCurrentItem++;
            mOffset += itemHeight;
        }
        // At either end, the offset can't pull the first item below the centre or the last item
        // above it.
        if ((mCurrentItem == 0 && mOffset > 0) || (mCurrentItem == last && mOffset < 0)) {
            mOffset = 0;
        }
        invalidate();
    }
}
