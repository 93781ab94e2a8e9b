/*
 * Typed getters and putters over one private SharedPreferences file that holds sign-in state, app
 * token, user details, cookie and the backend base URL. InitSupplyApplyPref must run before any
 * other call, because pref is lateinit. It also copies the stored base URL into Config, so network
 * calls start on it.
 */
package com.dravitec.supplyapply.stuff

import android.content.Context
import android.content.SharedPreferences
import com.dravitec.supplyapply.networking.Config
import com.google.firebase.iid.FirebaseInstanceId

object SupplyApplyPref {
    private lateinit var pref: SharedPreferences

    fun InitSupplyApplyPref(context: Context) {
        pref = context.getSharedPreferences("SupplyApplyPref", Context.MODE_PRIVATE)
        Config.setBaseUrl(GETCENTRALIZE_BASEURL())
    }

    fun SHAREDPREF_Clear() {
        // The base URL is read before the clear and written back, so clearing the data keeps the
        // chosen backend.
        val baseUrl = GETCENTRALIZE_BASEURL()
        pref.edit().clear().putString("baseurl", baseUrl).apply()
    }

    // Null while the device has no token yet (the callers check); the platform type keeps that.
    fun GETFCMTOKEN() = FirebaseInstanceId.getInstance().token

    fun GETCENTRALIZE_BASEURL(): String? = pref.getString("baseurl", null)

    fun PUTCENTRALIZE_BASEURL(url: String?) {
        pref.edit().putString("baseurl", url).apply()
        // Config.END_POINTS changes together with the stored value, so RetrofitClient.getInstance
        // builds a new client on its next call.
        Config.setBaseUrl(url)
    }

    fun GETSIGNIN_STATUS(): Boolean = pref.getBoolean("signin", false)

    fun PUTSIGNIN_STATUS() = pref.edit().putBoolean("signin", true).apply()

    fun PUTAPPTOKEN(token: String) = pref.edit().putString("apptoken", token).apply()

    fun PUTUSERID(id: String) = pref.edit().putString("userid", id).apply()

    fun GETUSERID(): String? = pref.getString("userid", null)

    fun PUTUSERNAME(name: String) = pref.edit().putString("username", name).apply()

    fun PUTUSEREMAIL(email: String) = pref.edit().putString("useremail", email).apply()

    fun PUTUSERPHONE(phone: String) = pref.edit().putString("userphone", phone).apply()

    fun PUTJSONCOOKIEE(cookie: String) = pref.edit().putString("cookie", cookie).apply()

    /**
     * Gives an empty string when no cookie is stored, so the cookie_id headers built from it are
     * never null.
     */
    fun GETJSONCOOKIEE(): String = pref.getString("cookie", null) ?: ""
}
