/*
 * Names the six row kinds an adjustable category list can show.
 */
package com.wellavio.SinarLife.enums;

public enum AdjustableCategoryViewType {
    TITLE_HEADER1,
    TITLE_HEADER2,
    CATEGORY_SELECTED,
    CATEGORY_UNSELECTED,
    CATEGORY_LOCKED,
    CATEGORY_IGNORE,
}
