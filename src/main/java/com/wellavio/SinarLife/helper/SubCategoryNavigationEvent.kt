/*
 * Holds a context with a parent and child id; only childId is readable outside.
 */
package com.wellavio.SinarLife.helper

import android.content.Context

class SubCategoryNavigationEvent(
    private val context: Context,
    private val parentId: String,
    val childId: String
)
