package androidx.activity;

import android.app.Activity;

import androidx.appcompat.app.c0_2;

import api.responses.SecurityEventReceiver;

/**
 * Runnable chosen by kind; each closes a screen that has shown its error. Kind 21: the IdP
 * request screen 5 s after its failure; 22: the app after the emulator alert (target the
 * SecurityEventReceiver of LaunchActivity); 23: the app after the secure-token setup failure
 * dialog (target the c0_2 receiver of LaunchActivity); 25: the push screen 5 s after its failure.
 */
public final class d_2 implements Runnable {
    public final int kind;
    public final Object target;

    public d_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 22:
                ((Activity) ((SecurityEventReceiver) target).target).finishAffinity();
                return;
            case 23:
                ((Activity) ((c0_2) target).b).finishAffinity();
                return;
            default:
                // 21 IDPActivity, 25 PushActivity
                ((Activity) target).finishAffinity();
                return;
        }
    }
}
