/*
 * A draggable floating overlay is built as a RelativeLayout that is attached straight to the
 * WindowManager. It stacks a caller's view, a close icon, a bottom progress strip and a time
 * label, plus an optional centred play/pause button. The five-argument addView sets the window's
 * position and size, adds the children and attaches the window. Touch handling moves the window
 * while the finger drags. A tap with no movement shows the play/pause button again; outside that
 * button's area it also notifies the listener and opens EntranceActivity. A tap reads
 * playOrPauseBtn, so addPlayOrPaseBtn must run before the first tap, and also before pauseState or
 * playState.
 */
package com.welneTra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import java.lang.reflect.Field;

/**
 * 悬浮窗
 */
@SuppressWarnings("deprecation")
public class FloatWindow extends RelativeLayout {

    public static int viewWidth;
    public static int viewHeight;

    /**
     * This is shared by all instances and cached after the first lookup. Zero means it has not
     * been resolved yet.
     */
    private static int statusBarHeight;
    private WindowManager windowManager;
    private WindowManager.LayoutParams mParams;

    /**
     * These hold the finger's offset inside the window at ACTION_DOWN. Keeping it lets the grabbed
     * point stay under the finger while dragging.
     */
    private float xInView;
    private float yInView;
    /**
     * These are the screen position at ACTION_DOWN. At ACTION_UP they are compared with the last
     * position to tell a tap from a drag.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    private float xInScreen;
    private float yInScreen;
    public boolean isShow = false;
    private ImageView playOrPauseBtn;
    private int openIconId;
    private int closeIconId;
    private Runnable runnable;


    public FloatWindow(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it.
        // FLAG_NOT_FOCUSABLE keeps key focus away from the overlay.
        mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, mParams.x and mParams.y are offsets from the top-left corner,
        // which updateViewPosition relies on.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.setBackgroundColor(Color.TRANSPARENT);
        
    }
    
    /**
     * 添加视图
     * @param floatView 
     * @param x 
     * @param y
     * @param w
     * @param h
     */
    @SuppressLint("NewApi")
    public void addView(View floatView,int x,int y,int w,int h){
    	// The window gets exactly the float view's size in pixels. The top margin therefore shifts
    	// the view down inside the same w by h box.
    	mParams.x = x;
    	mParams.y = y;
    	mParams.width = w;
    	mParams.height = h;
    	
    	int margin = UZUtility.dipToPix(9);
    	
    	final RelativeLayout.LayoutParams floatViewParams = new RelativeLayout.LayoutParams(w, h);
    	floatViewParams.topMargin = margin;
    	floatViewParams.rightMargin = margin;
        floatView.setLayoutParams(floatViewParams);
        
    	// This calls the single-argument ViewGroup.addView, not this overload. The float view is
    	// added first, so the controls added after it draw on top.
    	this.addView(floatView);
    	addCloseIcon();
    	addProgressBar();
    	addTimeLabel();
    	
    	isShow = true;
    	windowManager.addView(this,mParams);
    }
    
    
    @Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			// The status bar height is removed from both screen Y values, so they share the origin
			// that updateViewPosition writes into mParams.y.
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// Only ACTION_MOVE updates xInScreen and yInScreen. Any move to a different point
			// makes this a drag: a down at (100,200) followed by a move to (101,200) is not a tap.
			if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
				//自动隐藏
				autoHide(getPlayOrPauseBtn());
				if(mOnWindowEventListener != null){
					// getX and getY are relative to this layout, which is the same space as the
					// box in isPlayOrPauseArea.
					if(!isPlayOrPauseArea((int)event.getX(),(int)event.getY())){
						mOnWindowEventListener.onWindowClick();
						Log.i("DEBUG","open app");
						getContext().startActivity(new Intent(getContext(),EntranceActivity.class));
					}
				}
			}
			break;
		default:
			break;
		}
		// Every event is consumed so that the MOVE and UP events keep arriving after DOWN.
		return true;
	}
    
    
    /**
     * 判断是否点击的是播放或暂停区域
     * @param x
     * @param y
     * @return
     */
    public boolean isPlayOrPauseArea(int x,int y){
    	// l and t are the top-left corner of the centred button, and the hit box is widened by
    	// 20dp on each side. For example, with a 300x200 window, a 48px button and 20dp=40px,
    	// l=126 and t=76, so a hit needs x in (86,214) and y in (36,164).
    	int l=(mParams.width-playOrPauseBtn.getWidth())/2;
    	int t=(mParams.height-playOrPauseBtn.getHeight())/2;
    	return x>(l-UZUtility.dipToPix(20)) && x < (playOrPauseBtn.getWidth()+l+UZUtility.dipToPix(20)) 
    			&& y>(t-UZUtility.dipToPix(20)) && y<(playOrPauseBtn.getHeight()+t+UZUtility.dipToPix(20));
    }
    
    
    
    /**
     * 设置对齐参数
     * @param params
     */
    public void setParams(WindowManager.LayoutParams params) {
        // This replaces the params used by later addView and drag updates. An attached window only
        // picks them up at the next updateViewLayout.
        mParams = params;
    }
    
    /**
     * 手指移动，浮窗跟着移动
     */
    private void updateViewPosition() {
        // The window's top-left corner is the finger position minus the grab offset. A finger at
        // (400,600) that grabbed at (50,30) gives x=350 and y=570.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }
    
    
    /**
     * 移除窗口
     */
    public void removeWindow(){
    	windowManager.removeView(this);
        isShow = false;
    }


	/**
	 * 窗口是否已显示
	 * @return boolean
	 */
	public boolean isShow() {
        return isShow;
    }
    
    
    /**
     * 获取播放按钮
     * @return playOrPauseBtn
     */
    public ImageView getPlayOrPauseBtn() {
		return playOrPauseBtn;
	}
    
    /**
     * 添加播放或暂停按钮
     * @param player
     */
    public void addPlayOrPaseBtn(final AliyunVodPlayer player,final ImageView playBtn){
    	// The button starts visible with a hide timer running. Its selected state mirrors playBtn:
    	// selected shows openIconId and means playing.
    	playOrPauseBtn = new ImageView(getContext());
    	playOrPauseBtn.setContentDescription("播放/暂停");
    	
    	autoHide(playOrPauseBtn);
    	
    	int h=UZUtility.dipToPix(24);
    	final RelativeLayout.LayoutParams playOrPauseBtnParams = new RelativeLayout.LayoutParams(h, h);
    	playOrPauseBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    	playOrPauseBtn.setLayoutParams(playOrPauseBtnParams);
    	this.addView(playOrPauseBtn);
    	
    	// These fields are also read by pauseState and playState.
    	closeIconId = UZResourcesIDFinder .getResDrawableID("aliyun_float_window_close");
		openIconId=UZResourcesIDFinder.getResDrawableID("aliyun_float_window_play");
		playOrPauseBtn.setSelected(playBtn.isSelected());
		if (playOrPauseBtn.isSelected()) {
			playOrPauseBtn.setImageResource(openIconId);
		}else{
			playOrPauseBtn.setImageResource(closeIconId);
		}
    	
		playOrPauseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selected toggles to paused and calls pause; unselected toggles to playing and
				// calls start. A null player only flips the icon.
				if (playOrPauseBtn.isSelected()) {
					playOrPauseBtn.setImageResource(closeIconId);
					playOrPauseBtn.setSelected(false);
					if (player != null) {
						player.pause();
					}
				} else {
					playOrPauseBtn.setImageResource(openIconId);
					playOrPauseBtn.setSelected(true);
					if (player != null) {
						player.start();
					}
				}
				// The click is forwarded so playBtn's own handler runs after the player call here.
				// The hide timer then restarts.
				playBtn.performClick();
				autoHide(playOrPauseBtn);
			}
		});
    }
    
    
    
	/**
	 * 暂停按钮
	 */
	public void pauseState() {
		playOrPauseBtn.setImageResource(closeIconId);
		playOrPauseBtn.setSelected(false);
	}

	/**
	 * 播放按钮
	 */
	public void playState() {
		playOrPauseBtn.setImageResource(openIconId);
		playOrPauseBtn.setSelected(true);
	}
    
    
    /**
     * This fixed id lets the time label use an ABOVE rule against the seek bar inside this same
     * layout.
     */
    private final int seekbar_id=0x12345678;
    
    private SeekBar mSeekBar;
    
    /**
     * 添加进度条
     */
    public void addProgressBar(){
    	mSeekBar = new SeekBar(getContext());
    	mSeekBar.setProgressBarColor(Color.GRAY);
    	mSeekBar.setProgressBarColorHigh(Color.RED);
    	mSeekBar.setId(seekbar_id);
    	// The bar shows half progress until the first updateProgress call.
    	mSeekBar.setProgress(0.5f);
    	mSeekBar.setEnable(true);
    	
    	final RelativeLayout.LayoutParams seekbarParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UZUtility.dipToPix(5));
    	seekbarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	seekbarParam.rightMargin = UZUtility.dipToPix(9);
    	mSeekBar.setLayoutParams(seekbarParam);
    	
    	// The slider bitmap is 1dp by 3dp and filled with transparent pixels.
    	Bitmap sliderBmp=createSliderBitmap(UZUtility.dipToPix(1), UZUtility.dipToPix(3));
    	mSeekBar.setRealSliderBitmap(sliderBmp);
    	
    	this.addView(mSeekBar);
    }
    
    /**
     * w and h are pixels and must be positive, otherwise Bitmap.createBitmap throws
     * IllegalArgumentException.
     */
    public Bitmap createSliderBitmap (int w,int h) {
		Bitmap returnedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		canvas.drawColor(Color.TRANSPARENT);
		return returnedBitmap;
	}
    
    /**
     * 添加播放时间标签
     */
    private TextView mTimeTv;
    public void addTimeLabel() {
    	mTimeTv = new TextView(getContext());
    	mTimeTv.setText("00:00 / 00:00");
    	mTimeTv.setTextColor(Color.WHITE);
    	RelativeLayout.LayoutParams mTimeTvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	mTimeTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	mTimeTvParams.addRule(RelativeLayout.ABOVE, seekbar_id);
    	mTimeTvParams.rightMargin = UZUtility.dipToPix(20);
    	mTimeTv.setLayoutParams(mTimeTvParams);
    	this.addView(mTimeTv);
	}
    
     /**
      * 更新播放时间
      * @param currentTimeLabel
      * @param totalTimeLabel
      */
    public void updateTimeLabel(String currentTimeLabel, String totalTimeLabel) {
		// The parts are joined with a bare slash, so "01:05" and "10:00" give "01:05/10:00".
		// mTimeTv exists only after the five-argument addView has run.
		mTimeTv.setText(currentTimeLabel+"/"+totalTimeLabel);
	}
    
    /**
     * 更新播放进度
     * @param progress
     */
    public void updateProgress(float progress) {
		// The null check lets progress be reported before the window is built.
		if (mSeekBar != null) {
			mSeekBar.setProgress(progress);
		}
	}
	
	/**
     * 添加关闭按钮
     */
	public void addCloseIcon(){
		ImageView closeIcon = new ImageView(getContext());
		closeIcon.setContentDescription("关闭");
    	int h = UZUtility.dipToPix(18);
		final RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(h, h);
    	closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	closeIcon.setLayoutParams(closeIconParams);
    	this.addView(closeIcon);
    	// This local shadows the closeIconId field and holds a different drawable.
    	int closeIconId = UZResourcesIDFinder
				.getResDrawableID("aliyunvod_close_icon");
		closeIcon.setImageResource(closeIconId);
		
		closeIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The window is removed first, then the listener is notified.
				removeWindow();
				if(mOnWindowEventListener != null){
					mOnWindowEventListener.onWindowClose();
				}
			}
		});
	}
	
	/**
	 * 悬浮按钮自动隐藏
	 * @param playBtn
	 */
	public void autoHide(final ImageView playBtn){
		// Each call shows the button, cancels the pending hide and schedules a new one 3000 ms
		// later. The hide happens only if the button is still selected (playing) then, so a paused
		// button stays visible.
		playBtn.setVisibility(View.VISIBLE);
		if(runnable != null){
			playBtn.removeCallbacks(runnable);
		}
		playBtn.postDelayed(runnable = new Runnable() {
			
			@Override
			public void run() {
				if(playBtn.isSelected()){
	        		playBtn.setVisibility(View.GONE);
	        		runnable = null;
	        	}
			}
		}, 3000L);
	}
	   
    
    /** 
     * 用于获取状态栏的高度。
     * 
     * @return 返回状态栏高度的像素值。
     */  
    private int getStatusBarHeight() {  
        // The value is read by reflection from an internal resource class. If that fails it stays
        // 0 and the lookup is retried on the next call, with no offset applied meanwhile.
        if (statusBarHeight == 0) {  
            try {  
                Class<?> c = Class.forName("com.android.internal.R$dimen");  
                Object o = c.newInstance();  
                Field field = c.getField("status_bar_height");  
                int x = (Integer) field.get(o);  
                statusBarHeight = getResources().getDimensionPixelSize(x);  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
        return statusBarHeight;  
    }
    
    
    /**
     * The listener is optional; both call sites check it for null.
     */
    private OnWindowEventListener mOnWindowEventListener;
    
    /**
     * onWindowClick fires on a tap outside the play/pause area, just before EntranceActivity
     * starts. onWindowClose fires after the close icon has removed the window.
     */
    public interface OnWindowEventListener {
		 /** 
         * 点击
         */  
        void onWindowClick();
        
        /** 
         * 关闭
         */  
        void onWindowClose();
	}
    /**
     * 设置悬浮窗监听器
     */
    public void setOnWindowEventListener(OnWindowEventListener mListener){
    	this.mOnWindowEventListener = mListener;
    }

    
    
}
