/*
 * Builds Retrofit clients. getWebserviceManager sets up an OkHttp client with long timeouts and
 * either a JSON or a plain-text converter. Its base URL first goes through resolveUrl, so the
 * mboni.server system property can send every request to another server while keeping the path.
 */
package com.torsara.mboni.utils.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class WebServiceUtils {

    public static final int CONVERTER_TYPE_SCALAR = 0;
    public static final int CONVERTER_TYPE_GSON = 1;

    public static <T> T getWebserviceManager(Class<T> clazz, int converterType, String host) {

        //Logging
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but logs nothing, so raising it here turns
        // on logging for every client built.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(logging)
                .build();

        Converter.Factory converterFactory;

        // Only CONVERTER_TYPE_GSON selects JSON; any other value, not just CONVERTER_TYPE_SCALAR,
        // falls through to the scalars converter for plain strings and primitives.
        if (converterType == CONVERTER_TYPE_GSON) {
            // Lenient parsing accepts slightly malformed JSON instead of failing the call.
            Gson gson = new GsonBuilder().setLenient().create();
            converterFactory = GsonConverterFactory.create(gson);
        } else {
            converterFactory = ScalarsConverterFactory.create();
        }

        // Retrofit requires the base URL to end in '/', so host, after resolveUrl, must keep such
        // a path.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(resolveUrl(host))
                .addConverterFactory(converterFactory)
                .build();
        return retrofit.create(clazz);
    }

    /**
     * With the system property mboni.server set (e.g. http://127.0.0.1:8089), returns url with the
     * setting's scheme, host and port, keeping its path and query; unset, returns url unchanged.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty("mboni.server");
        if (server == null || server.isEmpty()) return url;
        URI s = URI.create(server);
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return s.getScheme() + "://" + s.getRawAuthority() + (path < 0 ? "" : url.substring(path));
    }
}
