package com.braretix.headline.utils;

import com.braretix.headline.HeadLineApp;

/**
 * Start-up steps HeadLineApp runs after its own set-up.
 */
public class AppInitializer {

    /**
     * Fills {CHANNEL} in the request url template; replaceBaseUrl fills the rest afterwards.
     */
    public static void initialize(HeadLineApp app) {
        app.replaceChannel();
    }
}
