/*
 * Holds keypad-wide static state: string error codes, layout resource ids, the attribute array,
 * attribute index values, a keyboard listener, and a switch for enabling the keyboard. The
 * non-final fields start at 0 or null, and nothing in this class assigns them.
 */
package com.caldefen.android.secure.keyboard;

import com.caldefen.android.AppContextHolder;

public class VKeySecureKeypad {
    public static final String ACCESS_DATA_FROM_CLIPBOARD_ERROR = "20095";
    public static final String ADD_TEXT_ERROR = "20091";
    public static final String DECRYPTED_DATA_ERROR = "20096";
    public static final String INVALID_CHARACTER_ERROR = "20097";
    public static final String MISSING_DECLARE_VK_LAYOUT_ERROR = "20094";
    public static final String MISSING_VK_STYLE_ERROR = "20093";
    /**
     * Stays null until assigned, so reading through it before then throws NullPointerException.
     */
    public static int[] VKSecureEditTextAttrs = null;
    public static int VKSecureEditTextAdjustModeIdx = 0;
    public static int VKSecureEditTextInDialogIdx = 0;
    public static int VKSecureEditTextRandomizedIdx = 0;
    public static int VKSecureKeyboardLayout = 0;
    public static final String VK_SECURE_KEYBOARD_NOT_SHOWN_ERROR = "20092";
    public static int numbersLayout = 0;
    public static int numbersLayoutHorizontal = 0;
    public static int numbersSymbolsLayout = 0;
    public static int numbersSymbolsLayout2 = 0;
    /**
     * Stays null until a listener is assigned, so code that calls it must check for null first.
     */
    public static OnVKSecureKeyboardListener onVKSecureKeyboardListener = null;
    public static int qwertyCapsLayout = 0;
    public static int qwertyLayout = 0;
    public static final String UN_SUPPORT_APP_CONTEXT_ERROR = "20090";

    /**
     * Writes into the static AppContextHolder.keyboardEnabled flag rather than into any field of
     * this class.
     */
    public static void setEnableKeyboard(boolean enabled) {
        AppContextHolder.keyboardEnabled = enabled;
    }
}
