package com.google.android.material.navigation;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

/**
 * A navigation bar menu view: E its menu, D the presenter item actions go through.
 */
public class f_2 extends LinearLayout {
    public MenuBuilder E;
    public MenuPresenter D;

    public f_2(Context context) {
        super(context);
    }
}
