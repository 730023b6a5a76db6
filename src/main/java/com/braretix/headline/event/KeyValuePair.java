/*
 * Mutable pair of a string key and a string value. Both stay null until their setters run, and
 * nothing here checks them.
 */
package com.braretix.headline.event;

public class KeyValuePair {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
