package com.torsara.mboni.utils.webservice;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RetrofitUtils {

    /**
     * A text part of a multipart request. A null value is sent as "".
     */
    public static RequestBody createPartFromString(String value) {
        return RequestBody.create(MultipartBody.FORM, value == null ? "" : value);
    }
}
