/*
 * Activity that only inflates the inbox_view_holder layout when it is created.
 */
package com.lorsatix.cybersecure.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsatix.cybersecure.android.uat.R;

public class InboxViewHolder extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_view_holder);
    }

}
