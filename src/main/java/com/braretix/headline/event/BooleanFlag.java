/*
 * Holds one boolean fixed at construction, with a getter and no setter.
 */
package com.braretix.headline.event;

public class BooleanFlag {

    private boolean flag;

    public BooleanFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
