/*
 * Carries one day's prayer schedule for a zone as parsed by Gson. Every time stays the raw string
 * from the JSON, with no parsing or time-zone handling. The setters are private, so only Gson's
 * reflection fills the values. equals, hashCode and toString all read every one of the nine
 * fields.
 */
package com.wellavio.SinarLife.model

import com.google.gson.annotations.SerializedName

class PrayerTime {

    @SerializedName("zone")
    lateinit var zone: String
        private set

    @SerializedName("date")
    lateinit var date: String
        private set

    @SerializedName("imsak")
    lateinit var imsak: String
        private set

    @SerializedName("fajr")
    lateinit var fajr: String
        private set

    @SerializedName("syuruk")
    lateinit var syuruk: String
        private set

    @SerializedName("dhuhr")
    lateinit var dhuhr: String
        private set

    @SerializedName("asr")
    lateinit var asr: String
        private set

    @SerializedName("maghrib")
    lateinit var maghrib: String
        private set

    @SerializedName("isha")
    lateinit var isha: String
        private set

    /**
     * Two schedules match only when all nine strings match exactly, so "5:40" and "05:40" count as
     * different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrayerTime) return false

        if (zone != other.zone) return false
        if (date != other.date) return false
        if (imsak != other.imsak) return false
        if (fajr != other.fajr) return false
        if (syuruk != other.syuruk) return false
        if (dhuhr != other.dhuhr) return false
        if (asr != other.asr) return false
        if (maghrib != other.maghrib) return false
        return if (isha != other.isha) false else true
    }

    /**
     * Folds in each field's hash in declaration order, taking 31 times the running total plus the
     * next hash. A lateinit field that was never set throws here.
     */
    override fun hashCode(): Int {
        var result = zone.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + imsak.hashCode()
        result = 31 * result + fajr.hashCode()
        result = 31 * result + syuruk.hashCode()
        result = 31 * result + dhuhr.hashCode()
        result = 31 * result + asr.hashCode()
        result = 31 * result + maghrib.hashCode()
        result = 31 * result + isha.hashCode()
        return result
    }

    override fun toString(): String {
        return "PrayerTime(zone=$zone, date=$date, imsak=$imsak, fajr=$fajr, syuruk=$syuruk, dhuhr=$dhuhr, asr=$asr, maghrib=$maghrib, isha=$isha)"
    }
}
