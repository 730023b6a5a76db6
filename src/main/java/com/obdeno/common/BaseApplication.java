package com.obdeno.common;

import android.app.Application;

/**
 * Base of the app's Application class; the app adds its own start-up in onCreate.
 */
public class BaseApplication extends Application {
}
