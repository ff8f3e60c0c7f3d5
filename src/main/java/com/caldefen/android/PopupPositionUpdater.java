/*
 * One-shot layout listener that moves the secure edit text's popup after the anchor view is laid
 * out again. It removes itself first. Then, only if the popup is showing, it takes x from
 * getPopupMarginLeft and y from the usable screen height minus the root view's screen offset and
 * 220 dp, and updates the popup to full width.
 */
package com.caldefen.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.caldefen.android.secure.keyboard.VKSecureEditText;

/**
 * enable popup moving with editText
 */
public final class PopupPositionUpdater implements View.OnLayoutChangeListener{
    private VKSecureEditText editText;
    private View anchorView;
    private static long xorKeys[]=new long[3];
    static {
    xorKeys[0]=1825972359;
            xorKeys[1]=1342680655;
            xorKeys[2]=-2038561405;
    }

    public PopupPositionUpdater(VKSecureEditText editText,View anchorView){
        this.editText=editText;
        this.anchorView=anchorView;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first means each registration handles exactly one layout pass; following
        // a later move needs a new registration.
        anchorView.removeOnLayoutChangeListener(this);
        PopupWindow popup=editText.popupWindow;
        if(null!=popup&&popup.isShowing()){
            View activityRoot=editText.getRootView();
            int location[]=new int[(int)xorKeys[0] ^ 0x6cd62085];
            activityRoot.getLocationOnScreen(location);

            int height=editText.getAppUsableScreenSize().y - location[(int)xorKeys[1] ^ 0x5007ae4e] - VKSecureEditText.convertDpToPixel(220.0F);
            int marginLeft=editText.getPopupMarginLeft(anchorView);
            editText.prepareAnchor(anchorView);
            editText.popupWindow.update(marginLeft, height, ViewGroup.LayoutParams.MATCH_PARENT, (int)xorKeys[2] ^ 0x7981fa7d/*WRAP_CONTENT*/);
        }
    }
}
