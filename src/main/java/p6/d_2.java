package p6;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A bottom sheet dialog: f its behaviour, i its sheet view, m its current edge-to-edge callback (SheetInsetsCallback).
 */
public class d_2 extends Dialog {
    public BottomSheetBehavior f;
    public View i;
    public bottomsheet.SheetInsetsCallback m;

    public d_2(Context context) {
        super(context);
    }
}
