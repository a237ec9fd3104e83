/*
 * Carries one boolean that is set in the constructor and read through getIsAdd. It has no setter.
 */
package com.taldario.net.xhchis.event;

public class AddContactsEvent {
    private boolean isAdd;
    public AddContactsEvent(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean getIsAdd() {
        return isAdd;
    }
}
