/*
 * Stand-in for the APICloud engine: the base of a module, built with the page's UZWebView.
 * The stand-in has no frames: fixedOn names none.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

@SuppressWarnings("deprecation")
public class UZModule {

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    public Context context() {
        return mWebView.getContext();
    }

    public Activity getContext() {
        return (Activity) mWebView.getContext();
    }

    /**
     * fixed: 放入窗口; 否则放入页面，随页面滚动
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        // fixedOn is never read here, so the view always goes into this page's window or the page
        // itself; the APICloud engine uses fixedOn to choose a named frame.
        if (fixed) {
            ((ViewGroup) mWebView.getParent()).addView(view, params);
        } else {
            mWebView.addView(view, new AbsoluteLayout.LayoutParams(params.width, params.height, params.leftMargin, params.topMargin));
        }
    }

    public void removeViewFromCurWindow(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public boolean inImmerseState() {
        return (getContext().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * 页面关闭时由引擎调用
     */
    protected void onClean() {
    }
}
