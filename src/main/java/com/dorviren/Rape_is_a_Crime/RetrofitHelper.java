/*
 * getInstance keeps one helper per backend base URL and builds a new one, with its own Retrofit
 * and ApiService, whenever Constants.backend returns a different URL. Each call method passes its
 * arguments, in the order given, to the matching ApiService method and enqueues it with the
 * caller's callback. A caller still holding an older helper keeps using the old URL.
 */
package com.dorviren.Rape_is_a_Crime;

import com.dorviren.Rape_is_a_Crime.model.HomeScreenData;
import com.dorviren.Rape_is_a_Crime.model.signupdetail.SignUpDetail;
import com.dorviren.Rape_is_a_Crime.scratchimage.model.ScratchModel;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// The app backend's Retrofit calls. Each runs in the background and reports to the callback on
// the main thread. The base URL follows the backend setting (Constants.backendUrl).
public class RetrofitHelper {
    private static RetrofitHelper instance;
    /**
     * Kept only so getInstance can tell whether the backend setting has changed.
     */
    private final String baseUrl;
    private final ApiService api;

    private RetrofitHelper(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit hands each callback to this executor, which posts it to the main looper's
        // queue, so callbacks may touch views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so the compare and replace of instance happens as one step across threads.
     * Example: once Constants.backend returns another URL, the next call builds a fresh helper.
     * Retrofit rejects a base URL that does not end in "/".
     */
    public static synchronized RetrofitHelper getInstance() {
        String baseUrl = Constants.backend("https://appvendor.example/");
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new RetrofitHelper(baseUrl);
        }
        return instance;
    }

    public void callHomeInformation(Callback<HomeScreenData> callback, String outletId, String email, String password,
                                    String action, String screenCode, String latitude, String longitude,
                                    String xtra, String searchKeyword) {
        // enqueue returns at once; the callback later gets onResponse or onFailure.
        api.homeInformation(outletId, email, password, action, screenCode, latitude, longitude, xtra, searchKeyword).enqueue(callback);
    }

    public void submitHotSpot(Callback<Void> callback, String outletId, String action, String itemId, String password,
                              String email, String source, String latitude, String longitude) {
        api.hotSpot(outletId, action, itemId, password, email, source, latitude, longitude).enqueue(callback);
    }

    public void callGetMessageService(Callback<ScratchModel> callback, String outletId, String email, String password,
                                      String action) {
        api.message(outletId, email, password, action).enqueue(callback);
    }

    public void callSignUpDetail(Callback<SignUpDetail> callback, String outletId, String email, String password,
                                 String action) {
        api.signUpDetail(outletId, email, password, action).enqueue(callback);
    }
}
