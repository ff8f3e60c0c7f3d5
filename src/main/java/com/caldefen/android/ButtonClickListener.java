/*
 * Callback contract that button views use to report clicks on the main and secondary buttons and
 * touch events on the main view.
 */
package com.caldefen.android;

import android.view.MotionEvent;
import android.view.View;

public interface ButtonClickListener {
    void onMainButtonViewClick(View v);

    void onSecondButtonViewClick(View v, String threatResponse);

    boolean onMainTouchEvent(View v, MotionEvent event);
}
