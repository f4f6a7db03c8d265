/*
 * Single-method callback that hands an implementer a tab position as a plain int.
 */
package com.wellavio.SinarLife.ui;

public interface CurrentTabPositionListener {
    void currentTabPosition(int position);
}
