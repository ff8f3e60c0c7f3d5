package com.caldefen.android;

/**
 * to get event of keyboard layout key typed
 *
 */
public interface SpecialKeyListener {

    /**
     * @param keyCode key code
     */
    void onSpecialKeyClicked(int keyCode);

}
