/*
 * Extends AsyncRequestTask to report request data before each request and to pass the response
 * status to ActivityUtils afterwards. It holds its Context only through a weak reference.
 */
package com.braretix.headline.utils;

import android.content.Context;

import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class JsonRequestTask extends AsyncRequestTask {
    /**
     * get() returns null once the Context has been collected, and that null is passed on to
     * ActivityUtils as it is.
     */
    private WeakReference<Context> contextRef;

    public JsonRequestTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected void handleResult(HttpJSONData result) {
        // super.handleResult runs for every result, including null; the status check follows only
        // for a non-null result.
        super.handleResult(result);
        if (result != null) {
            ActivityUtils.isActivityRequest(contextRef.get(), result.getStatus());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected HttpJSONData doRequest(Object... params) {
        // Only a HashMap in the second parameter is reported, and the unchecked cast treats its
        // entries as string pairs.
        if (params.length > 1 && (params[1] instanceof HashMap)) {
            HashMap<String, String> data = (HashMap<String, String>) params[1];
            ActivityUtils.reportEvent(contextRef.get(),  data);
        }

        return super.doRequest(params);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return doRequest(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((HttpJSONData) result);
    }
}
