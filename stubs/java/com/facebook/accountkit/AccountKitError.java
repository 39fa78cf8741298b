// Stand-in for Facebook AccountKit's AccountKitError (AccountKit is not served): why a login failed.
package com.facebook.accountkit;

public class AccountKitError {
    public enum Type {
        INVALID_PARAMETERS("Veuillez saisir votre numéro de téléphone.");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
