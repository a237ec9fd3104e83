/*
 * Carries one boolean that is set in the constructor and read through getIsAdd. It has no setter.
 */
package com.taldario.net.xhchis.event;

public class AddNewAddressEvent {
    private boolean isAdd;
    public AddNewAddressEvent(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean getIsAdd() {
        return isAdd;
    }
}
