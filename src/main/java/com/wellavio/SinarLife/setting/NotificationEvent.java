/*
 * Immutable value holding one on/off flag, set once at construction and only read afterwards.
 */
package com.wellavio.SinarLife.setting;

public final class NotificationEvent {
    private final boolean isOn;

    public NotificationEvent(boolean isOn) {
        this.isOn = isOn;
    }

    public boolean getIsOn() {
        return isOn;
    }
}
