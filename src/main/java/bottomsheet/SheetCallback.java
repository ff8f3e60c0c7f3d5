package bottomsheet;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A bottom sheet callback whose slide and settling hooks default to doing nothing.
 */
public abstract class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }

    /** Told when the user starts dragging the sheet. */
    public void onDragStarted(View bottomSheet) {
    }

    /** Told when the sheet has been laid out and is settling. */
    public void onSettling(View bottomSheet) {
    }
}
