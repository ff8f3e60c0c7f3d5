package handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lorsatix.cybersecure.android.fragments.settings.ChangePinFragment;

/**
 * Watches the re-entered new PIN: the submit button is enabled only while it holds six digits.
 */
public final class ReenterWatcher implements TextWatcher {
    public final ChangePinFragment fragment;
    public final EditText reenterField;

    public ReenterWatcher(ChangePinFragment fragment, EditText reenterField) {
        this.fragment = fragment;
        this.reenterField = reenterField;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        fragment.setSubmitEnabled(reenterField.getText().length() == 6);
    }
}
