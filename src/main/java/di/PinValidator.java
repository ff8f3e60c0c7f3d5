package di;

import android.text.TextUtils;

import com.lorsatix.cybersecure.android.uat.R;

/**
 * The form rules of the change-PIN screen, checked before the old PIN goes to the token: each PIN
 * has six digits, the new PIN is entered the same way twice, and it differs from the old one.
 * validate returns the string resource of the first rule broken, or 0 when all hold.
 */
public final class PinValidator {

    public final int validate(CharSequence currentPin, CharSequence newPin, CharSequence reenteredPin) {
        if (!isSixDigits(currentPin)) {
            return R.string.enter_current_app_pin;
        }
        if (!isSixDigits(newPin)) {
            return R.string.enter_new_app_pin_change;
        }
        if (!TextUtils.equals(newPin, reenteredPin)) {
            return R.string.new_pin_mismatch;
        }
        if (TextUtils.equals(currentPin, newPin)) {
            return R.string.new_pin_same_as_old;
        }
        return 0;
    }

    public static boolean isSixDigits(CharSequence pin) {
        return pin != null && pin.length() == 6 && TextUtils.isDigitsOnly(pin);
    }
}
