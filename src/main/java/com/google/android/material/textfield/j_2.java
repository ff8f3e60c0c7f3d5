package com.google.android.material.textfield;

import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * A text field's dropdown end icon: h the dropdown text view, d the end icon view.
 */
public class j_2 {
    public AutoCompleteTextView h;
    public View d;
}
