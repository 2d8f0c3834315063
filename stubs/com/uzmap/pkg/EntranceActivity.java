/*
 * Stand-in for the APICloud engine: the app's launch Activity. Its content is the page's window,
 * a RelativeLayout holding the page, a UZWebView.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;

public class EntranceActivity extends Activity {

    public UZWebView webView; //页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UZResourcesIDFinder.init(this);
        RelativeLayout window = new RelativeLayout(this);
        webView = new UZWebView(this);
        window.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(window);
    }
}
