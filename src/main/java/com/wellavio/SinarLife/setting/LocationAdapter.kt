/*
 * RecyclerView adapter that shows a list of Address entries. It builds one LocationViewHolder per
 * row through LocationViewHolder.create and fills it with bindTo.
 */
package com.wellavio.SinarLife.setting

import android.app.Activity
import android.location.Address
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class LocationAdapter(private val activity: Activity, private var addresses: MutableList<Address>) : RecyclerView.Adapter<LocationViewHolder>() {
    override fun getItemCount(): Int {
        return addresses.size
    }

    /**
     * Only swaps the list reference and sends no notify call, so the caller must notify the
     * adapter before the RecyclerView redraws.
     */
    fun setAddress(addresses: MutableList<Address>) {
        this.addresses = addresses
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        holder.bindTo(addresses[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        return LocationViewHolder.create(activity, parent)
    }


}
