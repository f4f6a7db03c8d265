/*
 * Holds the id of the selected bottom tab in one int field, which stays zero until it is set.
 */
package com.wellavio.SinarLife.helper;

public final class BottomTabNavigationEvent {

    private int bottomNavSelectedID;

    public final int getBottomNavSelectedID() {
        return this.bottomNavSelectedID;
    }

    public final void setBottomNavSelectedID(int bottomNavSelectedID) {
        this.bottomNavSelectedID = bottomNavSelectedID;
    }
}
