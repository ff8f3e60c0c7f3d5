/*
 * Keeps a bottom sheet clear of the status bar as it moves, and matches the status-bar icon style
 * to the sheet's colour. The constructor works out once whether the sheet's surface is dark, and
 * setWindow records the window's own light-status-bar setting. Every drag, settle or state change
 * calls applyPadding, which compares the sheet's top with the stored top inset. Without a window,
 * only the padding is adjusted.
 */
package bottomsheet;

import app.compat.ColorLuminance;
import app.compat.DrawableColors;
import app.compat.InsetsControllerImpl;

import com.google.android.material.shape.MaterialShapeDrawable;

import androidx.core.view.WindowInsetsCompat;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.dialog.DialogHelper;

import app.insets.InsetsControllerApi26;
import app.insets.InsetsControllerApi30;
import app.insets.InsetsControllerLegacy;
import app.insets.ViewTints;

public final class SheetInsetsCallback extends SheetCallback {
    public Window window;
    /**
     * The window's light-status-bar setting as read in setWindow, restored when the sheet moves
     * off the inset.
     */
    public boolean lightStatusBars;
    /**
     * Holds window insets despite its name; only the top system-window inset is read.
     */
    public final WindowInsetsCompat sheetBehavior;
    /**
     * True for a dark surface, false for a light one, and null when no colour could be found.
     */
    public final Boolean darkBackground;

    public SheetInsetsCallback(View view, WindowInsetsCompat behavior) {
        super();
        this.sheetBehavior = behavior;
        // The behaviour's own shape drawable is private in the served BottomSheetBehavior; it is
        // the sheet's background.
        MaterialShapeDrawable svd = BottomSheetBehavior.from(view) != null && view.getBackground() instanceof MaterialShapeDrawable
                ? (MaterialShapeDrawable) view.getBackground() : null;
        // Falls back from the shape's fill colour to the view's background tint, then to the
        // background drawable's colour list, using the default colour of each.
        ColorStateList surfaceColor = null;
        if(svd != null) {
            surfaceColor = svd.getFillColor();
        }
        else {
            surfaceColor = ViewTints.backgroundTintOf(view);
        }

        Boolean isSurfaceDark;
        if(surfaceColor != null) {
            isSurfaceDark = ColorLuminance.isDark(surfaceColor.getDefaultColor());
        }
        else {
            Integer bgColor = null;
            ColorStateList bgTint = DrawableColors.colorStateListOf(view.getBackground());
            if(bgTint != null) {
                bgColor = bgTint.getDefaultColor();
            }

            if(bgColor != null) {
                isSurfaceDark = ColorLuminance.isDark(bgColor.intValue());
            }
            else {
                isSurfaceDark = null;
            }
        }

        this.darkBackground = isSurfaceDark;
    }

    @Override
    public final void onDragStarted(View view) {
        this.applyPadding(view);
    }

    @Override
    public final void onSettling(View view) {
        this.applyPadding(view);
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        this.applyPadding(bottomSheet);
    }

    public final void applyPadding(View container) {
        if(container.getTop() < this.sheetBehavior.getSystemWindowInsetTop()) {
            Window window = this.window;
            if(window != null) {
                Boolean isDarkBackground = this.darkBackground;
                // A known surface colour wins, with dark giving false and light giving true; with
                // no colour the window's recorded setting is kept.
                boolean lightStatusBars = isDarkBackground != null?!isDarkBackground.booleanValue():this.lightStatusBars;
                View decorView = window.getDecorView();
                DialogHelper helper = new DialogHelper(decorView);
                int sdk = Build.VERSION.SDK_INT;
                InsetsControllerImpl controller;
                // The controller class is chosen by SDK level (30 and up, 26 to 29, below 26), and
                // the API 30 one also needs the window set.
                if (sdk >= 30) {
                    InsetsControllerApi30 api30 = new InsetsControllerApi30(window.getInsetsController(), helper);
                    controller = api30;
                    api30.window = window;
                } else {
                    controller = sdk >= 26 ? new InsetsControllerApi26(window, helper) : new InsetsControllerLegacy(window, helper);
                }
                controller.setLightStatusBars(lightStatusBars);
            }

            // Pads the top so content stays below the status bar: inset 72 and top 30 give padding
            // 42, and a top of 0 gets the whole inset.
            container.setPadding(container.getPaddingLeft(), this.sheetBehavior.getSystemWindowInsetTop() - container.getTop(), container.getPaddingRight(), container.getPaddingBottom());
        }
        else if(container.getTop() != 0) {
            Window window = this.window;
            if(window != null) {
                boolean lightStatusBars = this.lightStatusBars;
                View decorView = window.getDecorView();
                DialogHelper helper = new DialogHelper(decorView);
                int sdk = Build.VERSION.SDK_INT;
                InsetsControllerImpl controller;
                if (sdk >= 30) {
                    InsetsControllerApi30 api30 = new InsetsControllerApi30(window.getInsetsController(), helper);
                    controller = api30;
                    api30.window = window;
                } else {
                    controller = sdk >= 26 ? new InsetsControllerApi26(window, helper) : new InsetsControllerLegacy(window, helper);
                }
                controller.setLightStatusBars(lightStatusBars);
            }

            container.setPadding(container.getPaddingLeft(), 0, container.getPaddingRight(), container.getPaddingBottom());
        }
    }

    public final void setWindow(Window window) {
        // Setting the same window again is a no-op, so the recorded setting is not overwritten by
        // a style this class applied itself.
        if(this.window == window) {
            return;
        }

        this.window = window;
        if(window != null) {
            View decorView = window.getDecorView();
            DialogHelper helper = new DialogHelper(decorView);
            int sdk = Build.VERSION.SDK_INT;
            InsetsControllerImpl controller;
            if (sdk >= 30) {
                InsetsControllerApi30 api30 = new InsetsControllerApi30(window.getInsetsController(), helper);
                controller = api30;
                api30.window = window;
            } else {
                controller = sdk >= 26 ? new InsetsControllerApi26(window, helper) : new InsetsControllerLegacy(window, helper);
            }

            // Captured before any change so the original style can be restored; a null window
            // keeps the old value.
            this.lightStatusBars = controller.isLightStatusBars();
        }
    }
}
