package com.renlevik.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solvitor.R;

/**
 * Bottom bar of five fixed radio tabs with an indicator bar drawn over them. On click the
 * indicator either jumps or slides to the new tab. The tabs exist only after inflation from XML,
 * because onFinishInflate builds them.
 */
public class HorizontalIndicatorTabWidget extends FrameLayout {

    private static final String TAG = HorizontalIndicatorTabWidget.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final int DEFAULT_TAB_COUNT = 5;

    private static final int HANDLER_MOVE = 1;
    private static final int DEFAULT_ANIMITION_DURATION = 120;// 120毫秒
    private static final int DEFAULT_FRAME_TIME = 20;// 20毫秒。

    /** Rect进入当前位置的动画时间，毫秒 **/
    private int mAnimDuration = DEFAULT_ANIMITION_DURATION;
    /**
     * All per-tab arrays share this length and the index order set in initLayout. Every loop runs
     * to this count.
     */
    private Animation[] mAnimations = new Animation[DEFAULT_TAB_COUNT];
    private Context mContext;
    /** 指示条颜色 **/
    private int mColorIndicator = Color.WHITE;
    /** 未选中时文字颜色 **/
    private int mColorTextNor = Color.WHITE;
    /** 选中时文字颜色 **/
    private int mColorTextSel = Color.WHITE;
    /**
     * Starts at 0, so the first layout places the indicator under tab 0 unless setSelection ran
     * earlier.
     */
    private int mCurrentPosition;
    /** 当前位置 **/
    private final Rect mCurrentRect = new Rect();
    /** 动画终点rect **/
    private final Rect mFinishRect = new Rect();
    /** 选中时是否播放按钮动画 **/
    private boolean mIsAnimation = false;
    /** 动画过程是否横向移动(否则直接移动到当前位置) **/
    private boolean mIsHorizontalAnimition = false;
    /** 指示条高度 **/
    private int mIndicatorHeight;
    /** 指示条相对选中项左右各缩进的宽度 **/
    private int mIndicatorNarrow;
    /** 选中项的图标 **/
    private int[] mIndicatorIconArray;
    /** 选中项的文字 **/
    private CharSequence[] mIndicatorTitleArray;
    private OnTabClickListener mOnTabClickListener;
    private RadioGroup mRadioGroup;
    private RadioButton[] mRadioButtons = new RadioButton[DEFAULT_TAB_COUNT];
    private RelativeLayout[] mLayoutRadioButtons = new RelativeLayout[DEFAULT_TAB_COUNT];
    /** 每毫秒横向移动的速度 **/
    private float mMoveSpeed = 0;
    /**
     * Its right edge stays 0 until a tab has a measured hit rect. onLayout reads that as
     * "indicator not placed yet".
     */
    private final Rect mSelectedRect = new Rect();
    /** 动画过程中每一帧移动的像素 **/
    private float mSingleFramePix = 0;
    /** 逐帧移动指示条，直到动画结束 **/
    private Handler mUiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MOVE:
                    if (!animation()) {
                        // Posts the next frame every DEFAULT_FRAME_TIME ms until animation()
                        // reports that the indicator reached mFinishRect.
                        sendEmptyMessageDelayed(HANDLER_MOVE, DEFAULT_FRAME_TIME);
                    }
                    break;
            }
        }
    };

    public HorizontalIndicatorTabWidget(Context context) {
        super(context);
        initWidget(context, null);
    }

    public HorizontalIndicatorTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget(context, attrs);
    }

    public HorizontalIndicatorTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidget(context, attrs);
    }

    /**
     * 动画的一帧
     *
     * @return 动画是否结束
     */
    private boolean animation() {
        boolean isFinish = true;
        // Only the left edge decides whether the move is done. The right edge shifts by the same
        // step and is snapped together with left on the last frame.
        if (mCurrentRect.left != mFinishRect.left) {
            float move = Math.abs(mCurrentRect.left - mFinishRect.left);
            // When the remaining gap fits in one frame step, snap to the end instead of
            // overshooting.
            if (move > mSingleFramePix) {
                float s;
                if (mFinishRect.left <= mCurrentRect.left) {
                    s = mSingleFramePix * -1;
                } else {
                    s = mSingleFramePix * 1;
                }
                // The float step is added to int edges, so each move is truncated to whole pixels.
                mCurrentRect.left += s;
                mCurrentRect.right += s;
                // 更新绘制
                invalidate();
                isFinish = false;
            } else {
                mCurrentRect.left = mFinishRect.left;
                mCurrentRect.right = mFinishRect.right;
                // 更新绘制
                invalidate();
            }
        }
        return isFinish;
    }

    /**
     * 从一个rect复制到另一个rect
     */
    private void copyRect(Rect start, Rect end) {
        end.left = start.left;
        end.right = start.right;
        end.top = start.top;
        end.bottom = start.bottom;
    }

    /**
     *初始化动画tab
     *
     * @param rect 当前的rect
     */
    private void initAnimRect(Rect rect) {
        // The indicator is the tab's hit rect narrowed by mIndicatorNarrow on each side. A tab
        // spanning 0..216 with narrow 20 gives 20..196.
        mFinishRect.left = rect.left + mIndicatorNarrow;
        mFinishRect.right = rect.right - mIndicatorNarrow;
        // Vertically the indicator sits at the top, from 0 to mIndicatorHeight.
        mFinishRect.top = 0;
        mFinishRect.bottom = mIndicatorHeight;
        // Only top and bottom go to the current rect. Its left and right stay put so a slide can
        // start from the old tab.
        mCurrentRect.top = mFinishRect.top;
        mCurrentRect.bottom = mFinishRect.bottom;
    }

    private void initLayout(View view) {
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroupTabWidget);
        mLayoutRadioButtons[0] = (RelativeLayout) view.findViewById(R.id.tabBtnRecommend);
        mLayoutRadioButtons[1] = (RelativeLayout) view.findViewById(R.id.tabBtnSearch);
        mLayoutRadioButtons[2] = (RelativeLayout) view.findViewById(R.id.tabBtnMail);
        mLayoutRadioButtons[3] = (RelativeLayout) view.findViewById(R.id.tabBtnMe);
        mLayoutRadioButtons[4] = (RelativeLayout) view.findViewById(R.id.tabBtnStore);
        mRadioButtons[0] = (RadioButton) view.findViewById(R.id.btnRecommend);
        mRadioButtons[1] = (RadioButton) view.findViewById(R.id.btnSearch);
        mRadioButtons[2] = (RadioButton) view.findViewById(R.id.btnMail);
        mRadioButtons[3] = (RadioButton) view.findViewById(R.id.btnMe);
        mRadioButtons[4] = (RadioButton) view.findViewById(R.id.btnStore);
        for (int i = 0; i < mLayoutRadioButtons.length; i++) {
            // Each listener keeps its own index, matching the array order above.
            mRadioButtons[i].setOnClickListener(new TabClick(i));
        }
        // Applies any titles or icons set before inflation.
        invalidataTabs();
    }

    /**
     *初始化，读取自定义属性
     *
     * @param context
     * @param attrs 自定义属性
     */
    private void initWidget(Context context, AttributeSet attrs) {
        mContext = context;

        // Without attributes the field defaults stay: white colors and a 120 ms slide.
        if (attrs != null) {
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.HorizontalTabWidget);
            mColorTextSel = a.getInteger(R.styleable.HorizontalTabWidget_textColorSelected,
                    mContext.getResources().getColor(R.color.horizontal_indicator_textColor_sel));
            mColorTextNor = a.getInteger(R.styleable.HorizontalTabWidget_textColorNormal,
                    mContext.getResources().getColor(R.color.horizontal_indicator_textColor_nor));
            mColorIndicator = a.getInteger(R.styleable.HorizontalTabWidget_indicatorColor,
                    mContext.getResources().getColor(R.color.horizontal_indicator_color));
            mAnimDuration = a.getInteger(R.styleable.HorizontalTabWidget_anim_duration, DEFAULT_ANIMITION_DURATION);
            a.recycle();
        }
    }

    private void invalidataTabs() {
        for (int i = 0; i < mLayoutRadioButtons.length; i++) {
            // A null array leaves that property as the layout set it. A non-null array needs at
            // least five entries.
            if (mIndicatorTitleArray != null) {
                mRadioButtons[i].setText(mIndicatorTitleArray[i]);
            }
            if (mIndicatorIconArray != null) {
                // The icon goes in the top slot above the text; 0 clears the other slots.
                mRadioButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, mIndicatorIconArray[i], 0, 0);
            }
        }
    }

    private String printRect(Rect r) {
        return "left=" + r.left + ", top=" + r.top + ", right=" + r.right + ", bottom=" + r.bottom;
    }

    /**
     * 设置选项卡文字颜色和背景，包括被选中和未被选中时
     */
    private void setTextColor() {
        for (int i = 0; i < mLayoutRadioButtons.length; i++) {
            int color;
            int bgResId;
            // Reads the checked state, so callers must update checked flags before calling this.
            if (!mRadioButtons[i].isChecked()) {
                color = mColorTextNor;
                // Resource 0 removes the background of unselected tabs.
                bgResId = 0;
            } else {
                color = mColorTextSel;
                bgResId = R.drawable.bg_main_indicator;
            }
            mRadioButtons[i].setTextColor(color);
            mRadioButtons[i].setBackgroundResource(bgResId);
        }
    }

    /**
     * tab选中时动画显示
     *
     * @param position 选中的位置
     */
    private void startSelectionAnim(int position) {
        mCurrentPosition = position;
        // 播放按钮动画
        if (mIsAnimation) {
            // The button animation is loaded once per tab and reused; cancel resets it before
            // restarting.
            if (mAnimations[position] == null) {
                mAnimations[position] = AnimationUtils.loadAnimation(mContext, R.anim.horizontal_indicator_tab_widget);
            }
            mAnimations[position].cancel();
            mLayoutRadioButtons[position].startAnimation(mAnimations[position]);
        }
        // position must be a valid tab index, 0 to 4.
        mLayoutRadioButtons[position].getHitRect(mSelectedRect);
        // 移动选中的动画
        initAnimRect(mSelectedRect);
        // Jump mode moves the indicator to the target in one redraw.
        if (!mIsHorizontalAnimition) {
            copyRect(mFinishRect, mCurrentRect);
            invalidate();
        } else {
            // Speed comes from the current distance, so every slide takes about mAnimDuration. For
            // example, 240 px over 120 ms is 2 px/ms, which is 40 px per 20 ms frame, six frames.
            mMoveSpeed = Math.abs(mFinishRect.left - mCurrentRect.left) / (float) mAnimDuration;
            mSingleFramePix = DEFAULT_FRAME_TIME * mMoveSpeed;
            mUiHandler.sendEmptyMessage(HANDLER_MOVE);
        }
    }

    /**
     * dispatch drawing
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the indicator sits on top of the tabs.
        super.dispatchDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(mColorIndicator);
        paint.setAntiAlias(true);
        canvas.drawRect(mCurrentRect, paint);
    }

    public int[] getIndicatorIconArray() {
        return mIndicatorIconArray;
    }

    public CharSequence[] getIndicatorTitleArray() {
        return mIndicatorTitleArray;
    }

    /**
     * 获取当前的位置
     *
     * @return
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without a root, so the XML layout params are dropped. Explicit full-width,
        // wrap-height params are given to addView instead.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_indicator_tab_widget, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initLayout(view);
        addView(view, layoutParams);

        // Read here, before any layout or selection uses them in initAnimRect.
        mIndicatorHeight = mContext.getResources().getDimensionPixelSize(R.dimen.horizontal_indicator_height);
        mIndicatorNarrow = mContext.getResources().getDimensionPixelSize(R.dimen.horizontal_indicator_narrow);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // First placement happens once and without animation. If the hit rect is still empty, the
        // check repeats on the next layout pass.
        if (mSelectedRect.right == 0) {
            mLayoutRadioButtons[mCurrentPosition].getHitRect(mSelectedRect);
            initAnimRect(mSelectedRect);
            copyRect(mFinishRect, mCurrentRect);
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 设置图标
     *
     * @param iconArray 要设置的图标数组
     */
    public void setIndicatorIconArray(int[] iconArray) {
        mIndicatorIconArray = iconArray;
        invalidataTabs();
    }

    /**
     * 设置选中项的文字
     *
     * @param titleArray 标题
     */
    public void setIndicatorTitleArray(CharSequence[] titleArray) {
        mIndicatorTitleArray = titleArray;
        invalidataTabs();
    }

    /**
     * performClick goes through TabClick, so unlike setSelection the listener fires and the
     * selection animation plays.
     */
    public void setMail() {
        mRadioButtons[2].performClick();
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }

    /**
     * 设置哪个tab被选中
     *
     * @param position 位置
     */
    public void setSelection(int position, boolean isAnimation, boolean isHorizontalAnimition) {
        // Places the indicator at once whatever the flags say, and does not call the listener. The
        // flags only govern later clicks.
        mCurrentPosition = position;
        for (int i = 0; i < mRadioButtons.length; i++) {
            if (mCurrentPosition != i) {
                mRadioButtons[i].setChecked(false);
            } else {
                mRadioButtons[i].setChecked(true);
            }
        }
        setTextColor();
        mIsAnimation = isAnimation;
        mIsHorizontalAnimition = isHorizontalAnimition;
        mLayoutRadioButtons[position].getHitRect(mSelectedRect);
        initAnimRect(mSelectedRect);
        copyRect(mFinishRect, mCurrentRect);
        invalidate();
    }

    /**
     * Selects tab 3 the same way as a user click.
     */
    public void toMe() {
        mRadioButtons[3].performClick();
    }

    /**
     * 监听tab的点击事件
     */
    private class TabClick implements View.OnClickListener {
        int position = 0;

        TabClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Checked flags change first, because setTextColor reads them.
            for (int i = 0; i < mRadioButtons.length; i++) {
                mRadioButtons[i].setChecked(position == i);
            }
            startSelectionAnim(position);
            setTextColor();
            // The listener runs last, after the visual state is updated.
            if (mOnTabClickListener != null) {
                mOnTabClickListener.onTabClick(position, v);
            }
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position, View v);
    }
}
