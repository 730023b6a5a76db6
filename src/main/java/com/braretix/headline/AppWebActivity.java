package com.braretix.headline;

/**
 * Base of the generated AppWebActivity_: the web page container is WebShareActivity, which holds
 * the views, extras and web setup the generated class fills in.
 */
public class AppWebActivity extends WebShareActivity {
}
