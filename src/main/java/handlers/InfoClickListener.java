package handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lorsatix.cybersecure.android.fragments.settings.AboutFragment;

/**
 * Tap on a value of the About screen: kind 0 copies the push token to the clipboard.
 */
public final class InfoClickListener implements View.OnClickListener {
    public final AboutFragment fragment;
    public final String value;
    public final int kind;

    public InfoClickListener(AboutFragment fragment, String value, int kind) {
        this.fragment = fragment;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                ClipboardManager clipboardManager =
                        (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("csec-push-token", value));
                Toast.makeText(fragment.getActivity(), "Push token copied to clipboard.", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
