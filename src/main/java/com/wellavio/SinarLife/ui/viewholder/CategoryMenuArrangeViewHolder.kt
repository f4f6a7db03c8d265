/*
 * Binds one row of the category arranging list: a button showing the category title, and an icon
 * that adds or removes the category. The icon's click calls
 * CategoryAdjustCallBack.onAddRemoveCallBack with the position and item given to bindView. The
 * item's view type picks the icon and colours: locked rows hide the icon and use the locked colour
 * for the title, selected rows show a cancel icon only when showCancel is set, and unselected rows
 * always show an add icon.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType
import com.wellavio.SinarLife.helper.CategoryAdjustCallBack
import com.wellavio.SinarLife.model.AdjustableCategory

// Category Holder ViewHolder
class CategoryMenuArrangeViewHolder(
    private val context: Context,
    itemView: View,
    private val categoryAdjustCallBack: CategoryAdjustCallBack
) : RecyclerView.ViewHolder(itemView) {
    private val btnCategory: MaterialButton = itemView.findViewById(R.id.btn_category)
    private val imgCancelAdd: ImageView = itemView.findViewById(R.id.imgview_add_cancel)

    fun bindView(
        position: Int,
        adjustableCategory: AdjustableCategory,
        showCancel: Boolean
    ) {
        val category = adjustableCategory.category
        // With a null category, the title and colour from the row's previous binding stay as they
        // were.
        if (category != null) {
            // The theme text colour is set first, falling back to black when the attribute is
            // missing, so a row recycled from a locked one loses the locked colour.
            btnCategory.setTextColor(
                MaterialColors.getColor(
                    context,
                    R.attr.text_color,
                    Color.BLACK
                )
            )
            btnCategory.text = category.title
        }
        // The position is captured at bind time, and the callback receives exactly that value.
        imgCancelAdd.setOnClickListener {
            categoryAdjustCallBack.onAddRemoveCallBack(position, adjustableCategory)
        }


        when {
            adjustableCategory.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_LOCKED -> {
                // This runs after the default colour above and overrides it for locked rows only.
                btnCategory.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.locked_menu_color
                    )
                )
                // Hiding the icon also makes its click listener unreachable, so locked categories
                // cannot be added or removed from this row.
                imgCancelAdd.visibility = View.GONE
            }
            adjustableCategory.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_SELECTED -> {
                if (showCancel) {
                    imgCancelAdd.visibility = View.VISIBLE
                    // The theme-taking getDrawable overload exists only from API 21, so older
                    // devices go through ContextCompat instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imgCancelAdd.setImageDrawable(
                            context.resources.getDrawable(R.drawable.ic_cancel, context.applicationContext.theme))
                    } else {
                        val cancelDrawable: Drawable? =
                            ContextCompat.getDrawable(context, R.drawable.ic_cancel)
                        imgCancelAdd.setImageDrawable(cancelDrawable)
                    }
                } else {
                    // A selected row without showCancel shows no icon at all, even though the
                    // listener stays attached.
                    imgCancelAdd.visibility = View.GONE
                }
            }
            adjustableCategory.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_UNSELECTED -> {
                // Unselected rows show the add icon, made visible again on a row recycled from a
                // locked or hidden-cancel one.
                imgCancelAdd.visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgCancelAdd.setImageDrawable(
                        context.resources.getDrawable(
                            R.drawable.ic_add,
                            context.applicationContext.theme
                        )
                    )
                } else {
                    val addDrawable: Drawable? =
                        ContextCompat.getDrawable(context, R.drawable.ic_add)
                    imgCancelAdd.setImageDrawable(addDrawable)
                }
            }

        }
    }
}
