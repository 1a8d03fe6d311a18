package com.gs.android.base.utils

import com.google.gson.Gson

/**
 * The SDK's one Gson instance.
 */
class JsonClient private constructor() {
    companion object {
        private val gson = Gson()

        fun getInstance(): Gson = gson
    }
}
