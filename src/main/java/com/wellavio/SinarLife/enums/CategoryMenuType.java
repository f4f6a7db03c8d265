/*
 * Marks a category entry as either a main category or a sub category.
 */
package com.wellavio.SinarLife.enums;

public enum CategoryMenuType {
    MAIN_CATEGORY,
    SUB_CATEGORY,
}
