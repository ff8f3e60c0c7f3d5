package com.caldefen.android;

/**
 * Tells whether a listener can respond.
 */

public interface Respondable{
    /**
     * True when this listener is able to respond at the time of the call.
     */
    boolean canResponse();
}
