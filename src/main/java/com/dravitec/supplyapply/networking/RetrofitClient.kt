package com.dravitec.supplyapply.networking

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Retrofit on the shop's base URL (Config.END_POINTS), made again when that URL changes.
class RetrofitClient private constructor(val baseUrl: String) {

    val api: Api = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)

    companion object {
        private var instance: RetrofitClient? = null

        @Synchronized
        fun getInstance(): RetrofitClient {
            if (instance?.baseUrl != Config.END_POINTS) {
                instance = RetrofitClient(Config.END_POINTS)
            }
            return instance!!
        }
    }
}
