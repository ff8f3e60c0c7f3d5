package actions;

import android.widget.TextView;

import app.security2.StringCallback;

import com.lorsatix.cybersecure.android.fragments.settings.SwitchPushProviderFragment;
import com.lorsatix.cybersecure.android.uat.R;

import textutil.HtmlTextHelper;

/**
 * Receives the push token fetched when no provider is stored yet: kind 13 shows FCM, the provider
 * that a missing choice defaults to, on the switch screen's label, once a token has come.
 */
public final class CurrentPushLabelUpdater implements StringCallback {
    public final SwitchPushProviderFragment fragment;
    public final int kind;
    public final TextView label;

    public CurrentPushLabelUpdater(SwitchPushProviderFragment fragment, int kind, TextView label) {
        this.fragment = fragment;
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final void onResult(String token) {
        switch (this.kind) {
            default: {
                if (token == null || token.isEmpty() || fragment.getActivity() == null) {
                    return;
                }
                fragment.getActivity().runOnUiThread(() -> label.setText(
                        HtmlTextHelper.fromHtml(fragment.getString(R.string.current_push, "FCM"), 0)));
                return;
            }
        }
    }
}
