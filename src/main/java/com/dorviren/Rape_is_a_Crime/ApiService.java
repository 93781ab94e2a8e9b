/*
 * Declares the Retrofit calls to the backend's xml.php. Each call sends its parameters as a
 * URL-encoded form body, and Retrofit parses the reply into the declared type. The relative path
 * resolves against the base URL of the Retrofit instance that creates this interface.
 */
package com.dorviren.Rape_is_a_Crime;

import com.dorviren.Rape_is_a_Crime.model.HomeScreenData;
import com.dorviren.Rape_is_a_Crime.model.signupdetail.SignUpDetail;
import com.dorviren.Rape_is_a_Crime.scratchimage.model.ScratchModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

// The app backend's calls behind RetrofitHelper: form posts to xml.php, told apart by action, with
// the sign-in fields the other xml.php posts send (oId, emailAddress, password).
public interface ApiService {

    /**
     * Retrofit leaves out any field passed as null, so unused parameters such as keyword can be
     * sent as null.
     */
    @FormUrlEncoded
    @POST("xml.php")
    Call<HomeScreenData> homeInformation(@Field("oId") String outletId, @Field("emailAddress") String email,
                                         @Field("password") String password, @Field("action") String action,
                                         @Field("screen") String screenCode, @Field("latitude") String latitude,
                                         @Field("longitude") String longitude, @Field("xtra") String xtra,
                                         @Field("keyword") String searchKeyword);

    /**
     * Call<Void>: the reply body is not read, only whether the call succeeded.
     */
    @FormUrlEncoded
    @POST("xml.php")
    Call<Void> hotSpot(@Field("oId") String outletId, @Field("action") String action, @Field("id") String itemId,
                       @Field("password") String password, @Field("emailAddress") String email,
                       @Field("source") String source, @Field("latitude") String latitude,
                       @Field("longitude") String longitude);

    @FormUrlEncoded
    @POST("xml.php")
    Call<ScratchModel> message(@Field("oId") String outletId, @Field("emailAddress") String email,
                               @Field("password") String password, @Field("action") String action);

    @FormUrlEncoded
    @POST("xml.php")
    Call<SignUpDetail> signUpDetail(@Field("oId") String outletId, @Field("emailAddress") String email,
                                    @Field("password") String password, @Field("action") String action);
}
