package com.obdeno.common.task;

import android.os.AsyncTask;

/**
 * A task that TaskManager runs on its shared single-thread background executor.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
