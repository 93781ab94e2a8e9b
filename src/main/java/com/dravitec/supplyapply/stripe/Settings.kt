package com.dravitec.supplyapply.stripe

import android.content.Context

// Stripe settings of the shop. The shop takes payments on its own Stripe account, so there is no
// connected account id.
class Settings(context: Context) {

    val stripeAccountId: String = ""
}
