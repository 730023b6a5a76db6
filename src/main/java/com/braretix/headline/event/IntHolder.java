/*
 * Mutable wrapper around one int value, which is 0 until setValue runs.
 */
package com.braretix.headline.event;

/**
 * int值持有
 *
 */
public class IntHolder {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
