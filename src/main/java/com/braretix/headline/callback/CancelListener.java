/*
 * Single no-argument callback, onCancel, for passing a cancellation on.
 */
package com.braretix.headline.callback;

public interface CancelListener {

    void onCancel();
}
