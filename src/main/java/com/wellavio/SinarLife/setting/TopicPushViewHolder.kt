/*
 * Shows one topic as a toggle button and keeps the device's Firebase Cloud Messaging subscription
 * for that topic matched to a stored boolean keyed by the topic name. The button tint mirrors the
 * flag: accent when it is set, transparent when it is not. Each bind re-applies the subscription
 * and tint from the flag, then installs a click handler that flips flag, tint and subscription
 * together.
 */
package com.wellavio.SinarLife.setting

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.databinding.ViewholderTopicPushBinding
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.model.Topic

class TopicPushViewHolder(
    private val prefs: PreferenceHelper,
    private val binding: ViewholderTopicPushBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bindView(topic: Topic) {
        // Runs on every bind, so scrolling a row back into view calls subscribeToTopic or
        // unsubscribeFromTopic again for the stored state.
        if (prefs.getBoolean(topic.topic)) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic.topic)
            binding.btnTopic.backgroundTintList = ContextCompat.getColorStateList(
                binding.root.context, R.color.colorAccent
            )
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.topic)
            binding.btnTopic.backgroundTintList = ContextCompat.getColorStateList(
                binding.root.context, android.R.color.transparent
            )
        }
        binding.btnTopic.text = topic.label
        binding.btnTopic.setOnClickListener {
            // The handler reads the preference at click time, not the state seen at bind, so
            // repeated taps alternate correctly even though each bind replaces the listener.
            if (prefs.getBoolean(topic.topic)) {
                binding.btnTopic.backgroundTintList = ContextCompat.getColorStateList(
                    it.context, android.R.color.transparent
                )
                prefs.setBoolean(topic.topic, false)
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.topic)
            } else {
                binding.btnTopic.backgroundTintList = ContextCompat.getColorStateList(
                    it.context, R.color.colorAccent
                )
                prefs.setBoolean(topic.topic, true)
                FirebaseMessaging.getInstance().subscribeToTopic(topic.topic)
            }
        }
    }
}
