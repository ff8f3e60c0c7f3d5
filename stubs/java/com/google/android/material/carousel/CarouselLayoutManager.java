// Stand-in for the carousel layout manager of newer material releases (the served material 1.4.0
// has none): o0 refreshes the keyline state, which a plain linear layout does not keep.
package com.google.android.material.carousel;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CarouselLayoutManager extends LinearLayoutManager {
    public CarouselLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public void o0() {
        requestLayout();
    }
}
