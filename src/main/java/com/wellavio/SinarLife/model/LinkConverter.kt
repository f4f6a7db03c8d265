/*
 * Holds a JSON response parsed by Gson: a status flag, three text fields and an Article read from
 * the "post" key. Only status and article can be read from outside, but equals, hashCode and
 * toString cover all five fields.
 */
package com.wellavio.SinarLife.model

import com.google.gson.annotations.SerializedName

class LinkConverter {

    @SerializedName("status")
    var status: Boolean = false
        private set

    @SerializedName("message")
    private lateinit var message: String

    @SerializedName("from")
    private lateinit var from: String

    @SerializedName("to")
    private lateinit var to: String

    @SerializedName("post")
    lateinit var article: Article
        private set

    /**
     * Compares every field, the private ones included, so it assumes Gson set each lateinit field;
     * reading one that was never set throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinkConverter) return false

        if (status != other.status) return false
        if (message != other.message) return false
        if (from != other.from) return false
        if (to != other.to) return false
        return if (article != other.article) false else true
    }

    override fun hashCode(): Int {
        var result = if (status) 1 else 0
        result = 31 * result + message.hashCode()
        result = 31 * result + from.hashCode()
        result = 31 * result + to.hashCode()
        result = 31 * result + article.hashCode()
        return result
    }

    override fun toString(): String {
        return "LinkConverter(status=$status, message=$message, from=$from, to=$to, article=$article)"
    }

}
