/*
 * A horizontal seek bar that draws a gray track, a highlighted span from the track start to the
 * slider centre, and a slider bitmap, and reports progress as a fraction of the track. The
 * slider's left edge, currentX, is shared by drawing, touch handling and setProgress. onDraw also
 * fills mBarRect, mBarHighRect and mSliderTop, so the hit tests and progress maths in the touch
 * and setProgress paths rely on a prior draw. Touches are handled only after setEnable(true); a
 * drag starts on the slider, and a release on the track jumps the slider there.
 */
package com.welneTra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

public class SeekBar extends View {


    /**
     * A drag on the slider calls onDragStart on down, onProgressImmediate on each move, then
     * onProgress and onDragEnd on release or cancel. A tap on the track calls only onDragEnd.
     */
    public interface OnProgressChangeListener {

        public void onDragStart(); // start drag mark.
        public void onDragEnd(float progress); // end drag mark

        public void onProgressImmediate(float progress);// dynamic progress
        public void onProgress(float progress); // progress when the slider is released

    }
    /**
     * While false, which is the default, touches go to View's default handling and the slider
     * never moves.
     */
    private boolean enable = false;

    private int progressBarColor = Color.GRAY;//置灰
    private int progressBarColorHigh = Color.CYAN;//置cyan

    /**
     * Set in onDraw and read by isClickSlider, so slider hit tests use the position from the last
     * draw.
     */
    private int mSliderTop;
    private int mBarHeight = UZUtility.dipToPix(3); //默认3dp
    private Rect mBarRect, mBarHighRect;
    private Paint mBarPaint;

    private Bitmap mSliderBmp; //拖动按钮bitmp

    /**
     * Left edge of the slider in view pixels. filterX keeps it within 0 to view width minus slider
     * width.
     */
    private int currentX = 0; //当前拖动按钮的位置
    private int downX = -1; //落下时的X
    private int downY = -1;
    /**
     * Set only when ACTION_DOWN lands on the slider. It gates move handling and is cleared on
     * release or cancel.
     */
    private boolean isClickedSlider = false; //控制标识是否点击了拖动按钮

    private OnProgressChangeListener mOnProgressChangeListener;

    public SeekBar(Context context) {
        super(context);
        init();
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Color of the progress bar background.
     */
    public void setProgressBarColor(int color) {
        progressBarColor = color;
    }


    public void setProgressBarColorHigh(int color) {
        progressBarColorHigh = color;
    }

    /**
     * If no slider is set, the "aliyunvod_slider" drawable is used. The bitmap is scaled to 22dp.
     */
    public void setSliderBitmap(Bitmap slider) {
        mSliderBmp = slider;
        int size = UZUtility.dipToPix(22);
        mSliderBmp = Bitmap.createScaledBitmap(mSliderBmp, size, size, true);//缩放原图
    }

    /**
     * Unlike setSliderBitmap, this keeps the bitmap's own size. The track inset and slider travel
     * follow that size on the next draw.
     */
    public void setRealSliderBitmap(Bitmap slider){
        this.mSliderBmp = slider;
    }

    public void init() {
        mBarRect = new Rect();
        mBarHighRect = new Rect();
        mBarPaint = new Paint();
        mBarPaint.setAntiAlias(true);
        mBarPaint.setStyle(Paint.Style.FILL);
        mBarPaint.setFilterBitmap(true);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("debug","onDraw ... ");

        // Lazily loads and scales the default slider the first time the view is drawn without one.
        if (mSliderBmp == null) {
            int res = UZResourcesIDFinder.getResDrawableID("aliyunvod_slider");
            mSliderBmp = BitmapFactory.decodeResource(this.getResources(), res);
            int size = UZUtility.dipToPix(22);
            mSliderBmp =  Bitmap.createScaledBitmap(mSliderBmp, size, size, true);//缩放原图
        }

        int w = getWidth();
        int h = getHeight();

        int barTop = (h - mBarHeight) / 2;//控制功能条位置
        mBarRect.top = barTop;
        mBarRect.bottom = barTop + mBarHeight;
        // The track is inset by half the slider width on each side, so the slider centre spans it
        // exactly. With a 300 px view and a 22 px slider, the track runs from 11 to 289 (width
        // 278), and currentX runs from 0 to 278.
        mBarRect.left = mSliderBmp.getWidth() / 2;
        mBarRect.right = w - mSliderBmp.getWidth() / 2;//向左偏移，使之处于中间
        mBarPaint.setColor(progressBarColor);//置灰
        canvas.drawRect(mBarRect, mBarPaint);//画进度条

        mBarHighRect.top = barTop;
        mBarHighRect.bottom = barTop + mBarHeight;
        mBarHighRect.left = mSliderBmp.getWidth() / 2;
        // The highlight ends at the slider centre, currentX + 11 in the example.
        mBarHighRect.right = currentX + mSliderBmp.getWidth() / 2;

        mBarPaint.setColor(progressBarColorHigh);//置高亮色

        Log.i("Debug","slider width : " + mSliderBmp.getWidth());

        canvas.drawRect(mBarHighRect, mBarPaint);//画出当前进度

        mSliderTop = (h - mSliderBmp.getHeight()) / 2;
        canvas.drawBitmap(mSliderBmp, currentX, mSliderTop, mBarPaint);//画拖动按钮
    }
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        if(!enable) return super.onTouchEvent(event);

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                downX = (int) event.getX();
                downY = (int) event.getY();

                // Only a down on the slider starts a drag; a down elsewhere just records the
                // position.
                if (isClickSlider(downX, downY)) {
                    isClickedSlider = true;
                    if (null != mOnProgressChangeListener) {
                        mOnProgressChangeListener.onDragStart();
                    }
                } //判断是否点击了拖动按钮

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (isClickedSlider) {
                    filterX((int) event.getX());
                    invalidate();//刷新View

                    if (null != mOnProgressChangeListener) { //move event for play position
                        // This is the highlight length over the track width, which equals currentX
                        // / 278 in the example, so currentX 139 gives 0.5.
                        float progress = (float) (mBarHighRect.right - mBarHighRect.left) / mBarRect.width();
                        mOnProgressChangeListener.onProgressImmediate(progress);//正在滑动过程中，
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                int upY = (int) event.getY();
                // A track tap counts only on ACTION_UP, within the track band, when no slider drag
                // is active; a cancel never jumps the slider.
                if (action == MotionEvent.ACTION_UP && isClickProgressBar(upY) && !isClickedSlider) { //点击progressBar
                    // Subtracting half the slider width centres the slider under the finger: a tap
                    // at x 150 gives currentX 139, which is progress 0.5.
                    filterX((int) (event.getX() - mSliderBmp.getWidth() / 2f));
                    invalidate(); // 重绘seek bar

                    if (null != mOnProgressChangeListener) {
                        float progress = (float) currentX / mBarRect.width();
                        mOnProgressChangeListener.onDragEnd(progress);// 滑动完成，
                    }
                } else if (isClickedSlider) { //点击滑动条
                    isClickedSlider = false;
                    if (null != mOnProgressChangeListener) {
                        float progress = (float) (mBarHighRect.right - mBarHighRect.left) / mBarRect.width();
                        mOnProgressChangeListener.onProgress(progress);
                    }
                    if (null != mOnProgressChangeListener) { // change finish.
                        float progress = (float) (mBarHighRect.right - mBarHighRect.left) / mBarRect.width();
                        mOnProgressChangeListener.onDragEnd(progress);
                    }
                }
                break;

            default:
                break;
        }
        return true;
    }

    public void filterX(int x) {
        currentX = x;
        // Clamps so the slider never runs past the right edge or, in the next check, past the left
        // edge.
        if (currentX >= getWidth() - mSliderBmp.getWidth()) {
            currentX = getWidth() - mSliderBmp.getWidth();
        }
        if (currentX <= 0) {
            currentX = 0;
        }
    }

    public boolean isClickSlider(int x, int y) {
        // Strict comparisons, so a touch exactly on the slider's border does not start a drag.
        if (y > mSliderTop && y < mSliderTop + mSliderBmp.getHeight()
                && (x > currentX && x < currentX + mSliderBmp.getWidth())) {
            return true;
        }
        return false;
    }

    public boolean isClickProgressBar(int y) {
        // The band around the track widens by 5dp above and below, so thin bars stay easy to tap.
        int faultTolerance = UZUtility.dipToPix(5);
        if (y > mBarHighRect.top - faultTolerance && y < mBarHighRect.bottom + faultTolerance) //判断触摸位的y坐标是否涵盖在进度条的高度（含容差）之内，可以认为是有响应（点击）
            return true;

        return false;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mOnProgressChangeListener = listener;
    }

    public void setProgress(float progress) {
        // Ignored before layout or before a slider bitmap exists. The value is mapped onto the
        // track width from the last draw and then clamped.
        if(getWidth() > 0 && mSliderBmp != null) {
            currentX =  (int) (mBarRect.width() * progress);
            filterX(currentX);
            invalidate();
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
