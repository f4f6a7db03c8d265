/*
 * Names three display modes: one large mode and two compact ones.
 */
package com.wellavio.SinarLife.enums;

public enum CompactModeType {
    LARGE_MODE,
    COMPACT_MODE_1,
    COMPACT_MODE_2
}
