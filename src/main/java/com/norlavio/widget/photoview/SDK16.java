/*
 * Runs a Runnable on the view's next animation frame through the API 16 View call, so callers must
 * check the API level first.
 */
package com.norlavio.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Version level 16+ code.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
