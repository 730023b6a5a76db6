package com.obdeno.common.task;

import org.json.JSONObject;

/**
 * One server answer: the HTTP status and the JSON object of the body.
 */
public class HttpJSONData {
    private final int status;
    private final JSONObject result;

    public HttpJSONData(int status, JSONObject result) {
        this.status = status;
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public JSONObject getResult() {
        return result;
    }
}
