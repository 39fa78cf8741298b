/*
 * Declares the server's HTTP API as a Retrofit interface. Each method maps to one endpoint and
 * sends its values as a query, as form fields or as multipart parts, returning a Call to run or
 * enqueue. Paths are relative, so they resolve under whichever base URL the client was built with,
 * such as BASE_URL_DATA or BASE_URL_AUTH. Responses are typed as models or WSConnectResponse, so
 * the client needs the JSON converter to decode them.
 */
package com.torsara.mboni.utils.webservice;

import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.db.models.LocationType;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Webservice {

    String HOST = "https://api.locator.example";
    /**
     * Both base URLs end in '/', which Retrofit requires of a base URL and which keeps the
     * relative method paths under /data/ or /api/auth/.
     */
    String BASE_URL_DATA = HOST + "/data/";
    String BASE_URL_AUTH = HOST + "/api/auth/";

    //static map
    String BASE_URL_STATIC_MAP_IMG = BASE_URL_DATA+ "getLocationStaticMapImg?";

    String ARGS_PHOTO_IDENTITE = "Photo";
    String ARGS_AUDIO_RECORD = "Audio";
    String ARGS_PHOTO_DEVANTURE = "PhotoDevanture";
    String ARGS_PHOTO_CERTIFICAT = "PhotoCertificat";
    String ARGS_PHOTO_SECONDAIRE = "PhotoSecondaire";

    /**
     * The only GET here, so the code travels in the URL query string rather than in a body.
     */
    @GET("connectuser")
    Call<WSConnectResponse> connectUser(@Query("code") String code);

    @FormUrlEncoded
    @POST("login_with_token")
    Call<WSConnectResponse> loginWithToken(@Field("token") String token, @Field("mobilePhone") String mobilePhone);

    @FormUrlEncoded
    @POST("unifiedSearchLocalisation")
    Call<ArrayList<Location>> unifiedSearchLocalisation(@Field("token") String token, @Field("q") String query);

    @FormUrlEncoded
    @POST("getCodeInfo")
    Call<Location> getCodeInfo(@Field("apikey") String apikey, @Field("UniqueCode") String uniqueCode);

    @FormUrlEncoded
    @POST("editLocalisationFavoris")
    Call<List<Location>> editLocalisationFavoris(@Field("token") String token, @Field("UniqueCode") String uniqueCode, @Field("SaveName") String nom, @Field("ToBeAdded") boolean markAsFavoris);

    @FormUrlEncoded
    @POST("listLocalisation")
    Call<List<Location>> listUserLocations(@Field("token") String token);

    @FormUrlEncoded
    @POST("getFeaturedLocationList")
    Call<List<LocationType>> listFeaturedLocation(@Field("token") String lang);

    /**
     * Text values go as RequestBody parts named by their annotation. The photo part carries its
     * own name and file name inside MultipartBody.Part, and a null part is left out of the
     * request.
     */
    @Multipart
    @POST("updateUserInfo")
    Call<WSConnectResponse> updateUserInfo(@Part("token") RequestBody id, @Part("Type") RequestBody type,
                                         @Part("Nom") RequestBody nom, @Part("Prenom") RequestBody prenom,
                                         @Part("Profession") RequestBody profession, @Part("SecteurActivite") RequestBody secteurActivite,
                                         @Part MultipartBody.Part photo);
    /**
     * Up to four image parts go with the text parts, each named by how its MultipartBody.Part was
     * built.
     */
    @Multipart
    @POST("addLocalisation")
    Call<Location> addLocation(@Part("token") RequestBody id, @Part("Longitude") RequestBody longitude,
                                          @Part("Latitude") RequestBody latitude, @Part("Nom") RequestBody nom,
                                          @Part("Description") RequestBody description, @Part MultipartBody.Part photo,
                                          @Part MultipartBody.Part photo_certificat,
                                          @Part MultipartBody.Part photo_devanture,
                                          @Part MultipartBody.Part photo_secondaire);

    /**
     * Takes the same parts as addLocation plus ID and UniqueCode, which select the existing record
     * to update.
     */
    @Multipart
    @POST("updateLocalisation")
    Call<Location> editLocation(@Part("token") RequestBody id, @Part("ID") RequestBody ID, @Part("UniqueCode") RequestBody uniqueCode,
                                          @Part("Longitude") RequestBody longitude, @Part("Latitude") RequestBody latitude,
                                          @Part("Nom") RequestBody nom, @Part("Description") RequestBody description,
                                          @Part MultipartBody.Part photo, @Part MultipartBody.Part photo_certificat,
                                          @Part MultipartBody.Part photo_devanture, @Part MultipartBody.Part photo_secondaire);

}
