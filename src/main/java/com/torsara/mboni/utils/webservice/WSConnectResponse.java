package com.torsara.mboni.utils.webservice;

import com.torsara.mboni.db.models.User;

/**
 * Answer of connectuser, login_with_token and updateUserInfo.
 */
public class WSConnectResponse {

    private boolean result;
    /**
     * 0: known user, 4: new user.
     */
    private int responseCode;
    private User mbonyUser;

    public boolean isResult() {
        return result;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public User getMbonyUser() {
        return mbonyUser;
    }
}
