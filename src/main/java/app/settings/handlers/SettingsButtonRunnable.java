/*
 * Re-enables a given Button of the SettingsFragment together with the main activity's menu items,
 * for use as a callback once an action started from settings is done. Both type values run the
 * same steps.
 */
package app.settings.handlers;

import android.widget.Button;

import com.lorsatix.cybersecure.android.fragments.settings.SettingsFragment;

public final class SettingsButtonRunnable implements Runnable {
    public final Button button;
    public final int type;
    public final SettingsFragment fragment;

    public SettingsButtonRunnable(SettingsFragment fragment, Button button, int type) {
        this.type = type;
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // getClass() is called only for its effect: it throws NullPointerException here if
                // the fragment is null, before the button is touched.
                this.fragment.getClass();
                button.setEnabled(true);
                fragment.mainActivity.setMenuItemsEnabled(true);
                return;
            }
            default: {
                this.fragment.getClass();
                button.setEnabled(true);
                fragment.mainActivity.setMenuItemsEnabled(true);
                return;
            }
        }
    }
}
