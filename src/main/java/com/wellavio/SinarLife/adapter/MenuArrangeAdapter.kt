/*
 * Drives a category-arrangement screen in which one mixed list holds header, selected, locked,
 * unselected and progress rows, each mapped to a numeric view type. doContainer tracks the
 * selected categories and undoContainer the unselected ones. Both are updated whenever a row
 * changes section, either by a tap relayed through onAddRemoveCallBack or by a drag that ends in
 * onStopMove. During a drag, onItemMove reorders only the mixed list. The edit flag set through
 * onEditButtonClickedCallBack is passed to every category row when it is rebound.
 */
package com.wellavio.SinarLife.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType
import com.wellavio.SinarLife.helper.CategoryAdjustCallBack
import com.wellavio.SinarLife.helper.IntelligentClickCallBack
import com.wellavio.SinarLife.helper.ItemTouchHelperAdapter
import com.wellavio.SinarLife.model.AdjustableCategory
import com.wellavio.SinarLife.ui.viewholder.CategoryMenuArrangeViewHolder
import com.wellavio.SinarLife.ui.viewholder.ProgressViewHolder
import com.wellavio.SinarLife.ui.viewholder.TitleHeader1ViewHolder
import com.wellavio.SinarLife.ui.viewholder.TitleHeader2ViewHolder

class MenuArrangeAdapter(
    private val context: Context,
    private val isIntelligentOn: Boolean,
    private val intelligentClickCallBack: IntelligentClickCallBack,
    private val container: MutableList<AdjustableCategory>,
    private val doContainer: MutableList<AdjustableCategory>,
    private val undoContainer: MutableList<AdjustableCategory>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter, CategoryAdjustCallBack{

    /**
     * Edit-mode flag forwarded to each category row when it is bound. It changes only through
     * onEditButtonClickedCallBack.
     */
    private var isEditDoneButtonClicked = false

    override fun getItemCount(): Int {
        return container.size
    }

    // View type ids: 10001 selected, 10002 unselected, 10003 locked, 10006 header 1, 10007 header 2, 10005 progress
    override fun getItemViewType(position: Int): Int {
        // Any view type not matched below falls through to 10005, which onCreateViewHolder turns
        // into a progress row.
        return if (container[position].adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_SELECTED){
           10001
        } else if (container[position].adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_LOCKED){
            10003
        } else if (container[position].adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_UNSELECTED){
            10002
        } else if (container[position].adjustableCategoryViewType == AdjustableCategoryViewType.TITLE_HEADER1){
            10006
        } else if (container[position].adjustableCategoryViewType == AdjustableCategoryViewType.TITLE_HEADER2){
            10007
        } else {
          10005
        }

    }

    /**
     * Progress rows match none of these branches and are left unbound. Header rows need only their
     * title text.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       when(holder){
           is CategoryMenuArrangeViewHolder ->{
               holder.bindView(holder.adapterPosition,container[holder.adapterPosition],isEditDoneButtonClicked)

           }
           is TitleHeader2ViewHolder ->{
               holder.bindView(container[holder.adapterPosition].text_title_header)

           }
           is TitleHeader1ViewHolder ->{
               holder.bindView(container[holder.adapterPosition].text_title_header)
           }

       }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View
       return when(viewType){
            // Selected, unselected and locked rows share one layout and one holder class, which
            // receives this adapter as its add/remove callback.
            10001,10002,10003 ->{
                view = LayoutInflater.from(context).inflate(R.layout.viewholder_category_menu_arrange,parent,false)
                CategoryMenuArrangeViewHolder(context,view,this)

            }
            10006 -> {
                view = LayoutInflater.from(context).inflate(R.layout.viewholder_title_header1,parent,false)
                TitleHeader1ViewHolder(context,view,isIntelligentOn,intelligentClickCallBack,this)

            }
           10007 ->{
               view = LayoutInflater.from(context).inflate(R.layout.viewholder_title_header2,parent,false)
               TitleHeader2ViewHolder(view)

           }
            else -> {
                view = LayoutInflater.from(context).inflate(R.layout.viewholder_progress,parent,false)
              ProgressViewHolder(view)

            }

        }
    }

    override fun onAddRemoveCallBack(position: Int, adjustableCategory: AdjustableCategory) {
       Log.e("TAG","pos : $position ${adjustableCategory.adjustableCategoryViewType}")
        // mark ends as the index of the last selected or locked row, and it is found before
        // anything is removed.
        var mark = 0
        container.forEachIndexed { index, row ->
            if (row.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_SELECTED ||
                row.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_LOCKED){
                mark = index

            }

        }
        // Example: with [H1, L, S, S, H2, U, U], mark is 3. Tapping the unselected row at 5
        // removes it and inserts it at 4, which puts it at the end of the selected block. Tapping
        // the selected row at 3 removes it first, so the list shifts, and inserting at 4 places it
        // just below H2 as the first unselected row.
        when (adjustableCategory.adjustableCategoryViewType) {
            AdjustableCategoryViewType.CATEGORY_UNSELECTED -> {
                undoContainer.remove(adjustableCategory)
                val removeCategory = container.removeAt(position)
                removeCategory.adjustableCategoryViewType = AdjustableCategoryViewType.CATEGORY_SELECTED
                // The view type is stored on both the row and its wrapped category, so both are
                // flipped. category must be non-null here or !! throws.
                removeCategory.category!!.adjustableCategoryViewType = AdjustableCategoryViewType.CATEGORY_SELECTED
                // A newly selected category is appended to doContainer, while a deselected one
                // below goes to the front of undoContainer, matching its new place in the mixed
                // list.
                doContainer.add(removeCategory)
                container.add(mark+1,removeCategory)

            }
            AdjustableCategoryViewType.CATEGORY_SELECTED -> {
                doContainer.remove(adjustableCategory)
                val removeCategory = container.removeAt(position)
                removeCategory.adjustableCategoryViewType = AdjustableCategoryViewType.CATEGORY_UNSELECTED
                removeCategory.category!!.adjustableCategoryViewType = AdjustableCategoryViewType.CATEGORY_UNSELECTED
                undoContainer.add(0,removeCategory)
                container.add(mark+1,removeCategory)

            }
            else -> {}
        }
        // Several rows can change position at once, so the whole list is rebound rather than a
        // single move being notified.
        notifyDataSetChanged()

    }

    override fun onEditButtonClickedCallBack(isEditDoneButtonClicked: Boolean) {
        this.isEditDoneButtonClicked = isEditDoneButtonClicked
        notifyDataSetChanged()
    }

    override fun onItemDismiss(position: Int) {

    }

    /**
     * Only the mixed list is reordered while dragging, and true is always returned. doContainer
     * and undoContainer are reconciled once, in onStopMove.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val adjustableCategory = container.removeAt(fromPosition)
        container.add(toPosition,adjustableCategory)
        notifyItemMoved(fromPosition,toPosition)
        return true
    }

    override fun onStopMove(fromPosition: Int, toPosition: Int, fromViewType: Int, toViewType: Int) {
        // Negative positions or a zero view type at either end skip all bookkeeping and the
        // rebind.
        if (fromPosition >= 0 && toPosition >= 0 && fromViewType != 0 && toViewType != 0) {
            if (fromViewType == 10001 && toViewType == 10001) {
                // The minus one maps a mixed-list index to a doContainer index, so toPosition 3
                // becomes 2. This lines up when exactly one row precedes the first selected row.
                val adjustableCategory = container[toPosition]
                doContainer.remove(adjustableCategory)
                doContainer.add(toPosition - 1, adjustableCategory)

            }

            if (fromViewType == 10002 && toViewType == 10001) {
              // A section change proceeds only when remove confirms the item was in the list it is
              // leaving. The item's type is then flipped on both the row and its category, and the
              // item is added to the other list.
              if (undoContainer.remove(container[toPosition])){
                  val adjustableCategory = container[toPosition]
                  adjustableCategory.adjustableCategoryViewType = AdjustableCategoryViewType.CATEGORY_SELECTED
                  adjustableCategory.category!!.adjustableCategoryViewType = AdjustableCategoryViewType.CATEGORY_SELECTED
                  doContainer.add(toPosition -1,adjustableCategory)

              }
            } else if (fromViewType == 10001 && toViewType == 10002){
                if (doContainer.remove(container[toPosition])){
                    val adjustableCategory = container[toPosition]
                    adjustableCategory.adjustableCategoryViewType = AdjustableCategoryViewType.CATEGORY_UNSELECTED
                    adjustableCategory.category!!.adjustableCategoryViewType = AdjustableCategoryViewType.CATEGORY_UNSELECTED
                    undoContainer.add(0,adjustableCategory)
                }

            }
            notifyDataSetChanged()
        }
    }
    companion object{
        private val TAG = MenuArrangeAdapter::class.java.simpleName
    }
}
