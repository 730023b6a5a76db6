/*
 * Mutable checked-state holder that stays unchecked until setChecked(true) runs.
 */
package com.braretix.headline.event;

public class ToggleState {

    private boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
