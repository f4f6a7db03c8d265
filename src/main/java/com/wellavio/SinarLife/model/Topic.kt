/*
 * Holds a label and a topic string parsed by Gson, plus a selected flag that starts false;
 * equality, hashing and printing cover all three.
 */
package com.wellavio.SinarLife.model

import com.google.gson.annotations.SerializedName

class Topic {

    @SerializedName("label")
    lateinit var label: String
        private set

    @SerializedName("topic")
    lateinit var topic: String
        private set

    private var selected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Topic) return false

        if (label != other.label) return false
        if (topic != other.topic) return false
        return if (selected != other.selected) false else true

    }

    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + topic.hashCode()
        // Adds 1 when selected and 0 otherwise, so a selected topic and an unselected one with
        // equal strings hash exactly one apart.
        result = 31 * result + if (selected) 1 else 0
        return result
    }

    override fun toString(): String {
        return "Topic(label=$label, topic=$topic, selected=$selected)"
    }
}
