/*
 * Builds one RecyclerView row per Geocoder Address, showing its feature name and first address
 * line. Tapping a row hands that Address back to whoever started the hosting activity and closes
 * it.
 */
package com.wellavio.SinarLife.setting

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.wellavio.SinarLife.databinding.ItemLocationHolderBinding

class LocationViewHolder(private val activity: Activity, private val binding: ItemLocationHolderBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        /**
         * Inflates without attaching to the parent, because RecyclerView attaches the row itself.
         */
        fun create(activity: Activity, parent: ViewGroup): LocationViewHolder {
            val binding = ItemLocationHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return LocationViewHolder(activity, binding)
        }
    }

    fun bindTo(address: Address) {
        try {
            binding.tvTitle.text = address.featureName
            binding.tvAddress.text = address.getAddressLine(0)
            binding.root.setOnClickListener {
                //return address to the calling activity
                val intent = Intent()
                // Address is Parcelable, so the whole object is returned under the "address" key
                // together with RESULT_OK.
                intent.putExtra("address", address)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
