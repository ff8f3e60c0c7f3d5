/*
 * Plain holder that bundles a Provision2FAFragment with an input field and a button. It has no
 * behavior, and all three references are fixed at construction.
 */
package app.provision.callbacks;

import android.widget.Button;
import android.widget.EditText;

import com.lorsatix.cybersecure.android.fragments.provisioning.Provision2FAFragment;

public final class Provision2FAViews {
    public final Provision2FAFragment fragment;
    public final EditText input;
    public final Button button;


    public Provision2FAViews(Provision2FAFragment fragment, EditText input, Button button) {
        this.fragment = fragment;

        this.input = input;

        this.button = button;
    }

}
