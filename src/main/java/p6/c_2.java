package p6;

import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Edge-to-edge callback of a bottom sheet dialog: keeps the sheet's top padding at the inset.
 */
public class c_2 extends BottomSheetBehavior.BottomSheetCallback {
    public final View a;
    public final WindowInsetsCompat b;
    public Window window;

    public c_2(View sheet, WindowInsetsCompat insets) {
        this.a = sheet;
        this.b = insets;
    }

    public final void e(Window window) {
        this.window = window;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        int top = b.getSystemWindowInsetTop();
        bottomSheet.setPadding(bottomSheet.getPaddingLeft(), bottomSheet.getTop() < top ? top : 0,
                bottomSheet.getPaddingRight(), bottomSheet.getPaddingBottom());
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
