/*
 * Shows the user's favourites in a vertical list fed by LiveData from the view model. onCreate
 * sets up the toolbar and binds an adapter to a list that the observer later fills. Each update
 * either refreshes that list or switches to an empty-state text. Every resume reports the screen
 * title to analytics.
 */
package com.wellavio.SinarLife.ui

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.adapter.FavouriteAdapter
import com.wellavio.SinarLife.databinding.ActivityFavouriteBinding
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SinarAnalytic
import com.wellavio.SinarLife.model.Favourite
import com.wellavio.SinarLife.viewmodel.FavouriteViewModel

/**
 * Purpose: show user favourite
 */
class FavouriteActivity : AppCompatActivity() {
    private val TAG = FavouriteActivity::class.java.simpleName
    private val favouriteViewModel: FavouriteViewModel by viewModels()

    private lateinit var adapter: FavouriteAdapter
    private lateinit var favouriteList: MutableList<Favourite>
    /**
     * Resolved only on first access, and the !! throws if SinarApp.prefs is null at that moment.
     */
    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }

    private lateinit var binding: ActivityFavouriteBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavouriteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarFavourite)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.title = getString(R.string.nav_drawer_pilihan_saya)

        // back button
        binding.toolbarFavourite.setNavigationOnClickListener { onBackPressed() }
        favouriteList = ArrayList()
        // The adapter gets the same list instance, so the clear and addAll in the observer change
        // what it shows. The cast holds because an ArrayList was assigned just above.
        adapter = FavouriteAdapter(this, favouriteList as ArrayList<Favourite>, Glide.with(this))
        var llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerviewFavourite.layoutManager = llm
        binding.recyclerviewFavourite.adapter = adapter

        // LiveData used here
        favouriteViewModel.favouriteListObservable.observe(this){ newlistFavourite ->
            if (newlistFavourite != null && newlistFavourite.size > 0) {
                // The list is changed in place rather than reassigned, because the adapter keeps
                // the reference.
                favouriteList.clear()
                favouriteList.addAll(newlistFavourite)
                adapter.notifyDataSetChanged()
                binding.txtFavourite.visibility = View.GONE
                binding.recyclerviewFavourite.visibility = View.VISIBLE
            } else {
                // For a null or empty list, scrollFlags 0 keeps the toolbar from scrolling away.
                // Any earlier items stay in favouriteList while the RecyclerView is hidden.
                val params = binding.toolbarFavourite.layoutParams as AppBarLayout.LayoutParams
                params.scrollFlags = 0
                binding.txtFavourite.visibility = View.VISIBLE
                binding.recyclerviewFavourite.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the screen sends the event again.
        SinarAnalytic.sendAnalytics(getString(R.string.nav_drawer_pilihan_saya), this)
    }
}
