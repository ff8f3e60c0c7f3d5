/*
 * Runs one of several UI actions on a SwitchPushProviderFragment, chosen by the type given at
 * construction. Type 0 restores controls and reports a switch to HMS, and type 3 unlocks the
 * switch and menu and hides the spinner. Types 1 and 2 show confirm dialogs whose buttons get new
 * instances of this class: type 4 or 6 for ok, and type 5 for cancel. Types 4 and 6 leave the app
 * for an outside page or the system app settings and finish the activity, while type 5 does
 * nothing.
 */
package app.settings.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import textutil.HtmlTextHelper;

import com.lorsatix.cybersecure.android.fragments.settings.SwitchPushProviderFragment;
import com.lorsatix.cybersecure.android.uat.R;

public final class PushProviderRunnable implements Runnable {
    public final int type;
    public final SwitchPushProviderFragment fragment;

    public PushProviderRunnable(SwitchPushProviderFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                fragment.bottomNav.setEnabled(true);
                fragment.sendPushButton.setEnabled(true);
                // The current_push resource takes the provider name as its format argument, and
                // the result is rendered as HTML.
                fragment.currentPushLabel.setText(
                        HtmlTextHelper.fromHtml(
                                fragment.getString(R.string.current_push, "HMS"),
                                0));
                Toast.makeText(fragment.getContext(), "Successfully switch to HMS Push Provider.", Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                // The first runnable is passed beside the ok label and the second beside cancel.
                // Case 4 opens the redirect page and case 5 leaves things as they are.
                fragment.uiHelper.showConfirm(
                        fragment.mainActivity,
                        fragment.getString(R.string.redirect_to_hms_2),
                        R.string.ok,
                        R.string.cancel,
                        new PushProviderRunnable(fragment, 4),
                        new PushProviderRunnable(fragment, 5));
                return;
            }
            case 2: {
                // Same dialog shape as case 1, but the first runnable is case 6, which opens
                // system settings instead of a web page.
                fragment.uiHelper.showConfirm(
                        fragment.mainActivity,
                        "Failed to retrieve HMS push token. \n\nClick HMS Settings to clear storage by going to:\nStorage > Manage Storage > Clear data.",
                        R.string.ok,
                        R.string.cancel,
                        new PushProviderRunnable(fragment, 6),
                        new PushProviderRunnable(fragment, 5));
                return;
            }
            case 3: {
                // Reverses the locking done by PushProviderToggleListener, which disables the
                // switch and shows the spinner when the switch is toggled.
                fragment.pushSwitch.setEnabled(true);
                fragment.spinner.setVisibility(View.GONE);
                fragment.mainActivity.setMenuItemsEnabled(true);
                return;
            }
            case 4: {
                Fragment b02 = this.fragment;
                b02.getClass();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://app-uat.example/hms"));
                b02.startActivity(intent);
                // The host activity is finished right after the intent starts, so this screen is
                // closed rather than left behind the new one. getActivity() is null once the
                // fragment is detached, and this line then throws.
                b02.getActivity().finish();
                return;
            }
            case 5: {
                // Only the null check on the fragment runs, because the cancel choice needs no
                // action.
                Fragment b02 = this.fragment;
                b02.getClass();
                return;
            }
            // Reached by type 6 and by any value not handled above. APPLICATION_DETAILS_SETTINGS
            // with a package: URI opens the system info page for the named app.
            default: {
                Fragment b02 = this.fragment;
                b02.getClass();
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:com.huawei.hwid"));
                b02.startActivity(intent);
                b02.getActivity().finish();
                return;
            }
        }
    }
}
