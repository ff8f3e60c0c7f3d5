package com.caldefen.android.secure.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatEditText;

import com.caldefen.android.AppContextHolder;
import com.caldefen.android.PopupPositionUpdater;
import com.caldefen.android.SecureTextWatcher;

import java.util.HashSet;
import java.util.Set;

/**
 * A text field typed on the SDK's own keyboard instead of the system one: touching it shows the keypad layout
 * (VKeySecureKeypad's layouts) in a popup above the bottom of the screen, which follows the screen's layout
 * (PopupPositionUpdater); the text is checked as it changes (SecureTextWatcher). Errors go, once each, to
 * keyboardListener by their VKeySecureKeypad code.
 *
 * The tasks it posts to itself (SecureEditTextAction): 0 show the keyboard, 1 hide it, 2 move it to the screen's
 * current layout, 3 clear the text, any other checks that the keyboard is showing.
 */
public class VKSecureEditText extends AppCompatEditText {
    public PopupWindow popupWindow;
    public OnVKSecureKeyboardListener keyboardListener;
    public final Set<String> reportedErrors = new HashSet<>();

    public VKSecureEditText(Context context) {
        this(context, null);
    }

    public VKSecureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyboardListener = VKeySecureKeypad.onVKSecureKeyboardListener;
        setShowSoftInputOnFocus(false);
        setOnTouchListener(new SecureEditTextTouchListener());
        addTextChangedListener(new SecureTextWatcher(this, null));
    }

    /** A touch that ends on the field shows the keyboard when the secure keyboard is enabled; the field still moves its cursor. */
    public static boolean onEditTextTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && AppContextHolder.keyboardEnabled) {
            view.post(new SecureEditTextAction((VKSecureEditText) view, 0));
        }
        return false;
    }

    public static void runFirstTask(VKSecureEditText editText) {
        editText.showKeyboard();
    }

    public static void runSecondTask(VKSecureEditText editText) {
        if (editText.popupWindow != null) {
            editText.popupWindow.dismiss();
        }
    }

    public static void runThirdTask(VKSecureEditText editText) {
        editText.prepareAnchor(editText.getRootView());
        editText.getRootView().requestLayout();
    }

    public static void runFourthTask(VKSecureEditText editText) {
        editText.getText().clear();
    }

    public static void runDefaultTask(VKSecureEditText editText) {
        if (editText.popupWindow == null || !editText.popupWindow.isShowing()) {
            editText.reportError(VKeySecureKeypad.VK_SECURE_KEYBOARD_NOT_SHOWN_ERROR);
        }
    }

    public static boolean isNumericInputType(int inputType) {
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER;
    }

    /** The whole text matches the expected format (a regular expression). */
    public static boolean matchesFormat(String text, String expected) {
        return text.matches(expected);
    }

    public static int convertDpToPixel(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The size of the screen the app may draw on. */
    public Point getAppUsableScreenSize() {
        Point size = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /** The popup starts where the anchor starts on the screen. */
    public int getPopupMarginLeft(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        return location[0];
    }

    /** The popup moves with the anchor's next layout change. */
    public void prepareAnchor(View anchor) {
        anchor.addOnLayoutChangeListener(new PopupPositionUpdater(this, anchor));
    }

    private void reportError(String errorCode) {
        if (reportedErrors.add(errorCode) && keyboardListener != null) {
            keyboardListener.onKeyboardDisplayError(errorCode);
        }
    }

    private int layoutForInput() {
        int layout = isNumericInputType(getInputType()) ? VKeySecureKeypad.numbersLayout : VKeySecureKeypad.qwertyLayout;
        return layout != 0 ? layout : VKeySecureKeypad.VKSecureKeyboardLayout;
    }

    private void showKeyboard() {
        if (!(getContext() instanceof Activity)) {
            reportError(VKeySecureKeypad.UN_SUPPORT_APP_CONTEXT_ERROR);
            return;
        }
        int layout = layoutForInput();
        if (layout == 0) {
            reportError(VKeySecureKeypad.MISSING_DECLARE_VK_LAYOUT_ERROR);
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        KeyboardView keyboardView = new KeyboardView(getContext(), null);
        keyboardView.setKeyboard(new Keyboard(getContext(), layout));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyHandler());
        popupWindow = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View root = getRootView();
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        int top = getAppUsableScreenSize().y - rootLocation[1] - convertDpToPixel(220.0F);
        popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, getPopupMarginLeft(root), top);
        prepareAnchor(root);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /** The keys: DEL removes the character before the cursor, OK hides the keyboard, any other types its code. */
    private final class KeyHandler implements KeyboardView.OnKeyboardActionListener {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable text = getText();
            int start = Math.max(getSelectionStart(), 0);
            int end = Math.max(getSelectionEnd(), 0);
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (start != end) {
                    text.delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0) {
                    text.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                post(new SecureEditTextAction(VKSecureEditText.this, 1));
            } else {
                text.replace(Math.min(start, end), Math.max(start, end), String.valueOf((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    }
}
