/*
 * Callbacks for loading, failure, saving and removal, each given one string.
 */
package com.caldefen.android;

public interface FileCallback {
    void onLoaded(String str);
    void onFailed(String message);
    void onSaved(String s);
    void onRemoved(String s);
}
