/*
 * Mutable on/off holder that stays off until setOn(true) is called.
 */
package com.braretix.headline.event;

public class SwitchState {

    private boolean on;

    public void setOn(boolean on) {
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }
}
