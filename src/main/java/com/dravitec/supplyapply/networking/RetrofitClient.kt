package com.dravitec.supplyapply.networking

import android.os.Handler
import android.os.Looper

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Retrofit on the shop's base URL (Config.END_POINTS), made again when that URL changes. Callbacks
// run on the main thread.
class RetrofitClient private constructor(val baseUrl: String) {

    val api: Api = Retrofit.Builder()
        .baseUrl(baseUrl)
        .callbackExecutor { command -> Handler(Looper.getMainLooper()).post(command) }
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
