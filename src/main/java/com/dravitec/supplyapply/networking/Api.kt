package com.dravitec.supplyapply.networking

import com.dravitec.supplyapply.model.SecretModel

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface Api {

    // A Stripe payment intent for the card the customer picked; the answer holds its client secret.
    @Multipart
    @POST("checkout/createStripeIntent")
    fun createStripeIntent(
        @Part("cartid") cartid: RequestBody,
        @Part("billamount") billamount: RequestBody,
        @Part("customer") customer: RequestBody
    ): Call<SecretModel>
}
