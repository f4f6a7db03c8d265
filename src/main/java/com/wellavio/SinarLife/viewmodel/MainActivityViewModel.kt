/*
 * An application-scoped ViewModel for the main activity that holds only a private string LiveData
 * and has no public operations.
 */
package com.wellavio.SinarLife.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class MainActivityViewModel(private val app: Application) : AndroidViewModel(app) {

    private val versionLiveData = MutableLiveData<String>()

    companion object {
        private val TAG = MainActivityViewModel::class.java.simpleName
    }

}
