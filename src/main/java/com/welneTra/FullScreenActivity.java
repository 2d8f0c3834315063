/*
 * Shows the shared WelneTraModule surface view full screen by moving it into this activity.
 */
package com.welneTra;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

public class FullScreenActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ViewGroup) WelneTraModule.mSurfaceView.getParent()).removeView(WelneTraModule.mSurfaceView);
		this.setContentView(WelneTraModule.mSurfaceView);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewGroup parent =(ViewGroup)WelneTraModule.mSurfaceView.getParent();
		parent.removeAllViews();
	}
}
