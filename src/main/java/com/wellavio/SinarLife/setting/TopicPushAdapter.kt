/*
 * Shows a fixed list of topics as rows, giving each new TopicPushViewHolder the same
 * PreferenceHelper so every row reads and writes the shared per-topic flags. There is one view
 * type, and onBindViewHolder binds only holders of that type, passing the topic at the row's
 * position.
 */
package com.wellavio.SinarLife.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.wellavio.SinarLife.databinding.ViewholderTopicPushBinding
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.model.Topic

class TopicPushAdapter(
    private val prefs: PreferenceHelper,
    private val list: List<Topic>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ViewholderTopicPushBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TopicPushViewHolder(prefs, binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TopicPushViewHolder) {
            val item = list[position]
            holder.bindView(item)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
