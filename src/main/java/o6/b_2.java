package o6;

import android.content.Context;

/**
 * The bottom navigation's menu view.
 */
public class b_2 extends com.google.android.material.navigation.f_2 {
    public b_2(Context context) {
        super(context);
    }
}
