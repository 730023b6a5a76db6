/*
 * Single no-argument callback, onTap, for passing a tap on.
 */
package com.braretix.headline.callback;

public interface TapListener {

    void onTap();
}
