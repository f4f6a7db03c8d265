/*
 * Groups a zone string with its state and city. Defaults on every parameter give Kotlin a
 * no-argument constructor.
 */
package com.wellavio.SinarLife.model

import com.google.gson.annotations.SerializedName

class Zone(
        @SerializedName("state") val state: String = "",
        @SerializedName("zone") var zone: String = "",
        @SerializedName("city") val city: String = ""
) {

    /**
     * Returns only the city, so wherever a Zone is shown as text only the city appears, while
     * equality still compares all three fields.
     */
    override fun toString(): String {
        return city
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Zone) return false

        if (state != other.state) return false
        if (zone != other.zone) return false
        return if (city != other.city) false else true
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + zone.hashCode()
        result = 31 * result + city.hashCode()
        return result
    }
}
