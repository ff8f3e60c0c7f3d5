/*
 * Shows the PKI renewal layout and immediately starts a PkiTask built with 1 and this activity.
 */
package com.lorsatix.cybersecure.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsatix.cybersecure.android.uat.R;

import api.responses.PkiTask;

public class RenewalPKI extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_pki);
        PkiTask task = new PkiTask(1, this);
        task.execute(this);
    }
}
