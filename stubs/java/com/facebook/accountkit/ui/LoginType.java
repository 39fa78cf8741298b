// Stand-in for Facebook AccountKit's LoginType (AccountKit is not served): only phone login is used.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
