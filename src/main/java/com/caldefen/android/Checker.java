/*
 * Two-stage test: checkName filters a file name, then check judges its full path.
 */
package com.caldefen.android;

import android.content.Context;

public interface Checker {
    boolean checkName(String name);

    boolean check(Context context, String path);
}
