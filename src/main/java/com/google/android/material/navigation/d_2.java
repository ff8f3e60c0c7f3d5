package com.google.android.material.navigation;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuItemImpl;

/**
 * A navigation bar item view: the menu item it shows.
 */
public class d_2 extends FrameLayout {
    public MenuItemImpl itemData;

    public d_2(Context context) {
        super(context);
    }

    public MenuItemImpl getItemData() {
        return itemData;
    }
}
