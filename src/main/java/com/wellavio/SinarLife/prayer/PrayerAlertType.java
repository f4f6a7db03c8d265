/*
 * Three prayer alert choices: azan sound, default sound or no alert.
 */
package com.wellavio.SinarLife.prayer;

public enum PrayerAlertType {
    AZAN_SOUND,
    DEFAULT_SOUND,
    NO_ALERT,
}
