/*
 * Mutable count starting at 0. ResetPwdActivity posts a fresh instance sticky after a successful
 * reset.
 */
package com.braretix.headline.event;

public class CountHolder {

    private int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
