// Stand-in for Facebook AccountKit's AccountKitConfiguration (AccountKit is not served): what
// AccountKitActivity prefills its phone screen with.
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.accountkit.PhoneNumber;

/**
 * Here the configuration keeps only a default country code and a prefilled phone number;
 * AccountKit's configuration also keeps the login and response types, which this stub's builder
 * drops.
 */
public class AccountKitConfiguration implements Parcelable {
    final String defaultCountryCode;
    final PhoneNumber initialPhoneNumber;

    AccountKitConfiguration(String defaultCountryCode, PhoneNumber initialPhoneNumber) {
        this.defaultCountryCode = defaultCountryCode;
        this.initialPhoneNumber = initialPhoneNumber;
    }

    // Only a phone login answering with a code exists here, and no SMS is read: the login type,
    // response type and SMS choice change nothing.
    public static class AccountKitConfigurationBuilder {
        private String defaultCountryCode;
        private PhoneNumber initialPhoneNumber;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String defaultCountryCode) {
            this.defaultCountryCode = defaultCountryCode;
            return this;
        }

        public AccountKitConfigurationBuilder setReceiveSMS(boolean receiveSMS) {
            return this;
        }

        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber initialPhoneNumber) {
            this.initialPhoneNumber = initialPhoneNumber;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(defaultCountryCode, initialPhoneNumber);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultCountryCode);
        dest.writeInt(initialPhoneNumber == null ? 0 : 1);
        if (initialPhoneNumber != null) {
            dest.writeString(initialPhoneNumber.getCountryCode());
            dest.writeString(initialPhoneNumber.getPhoneNumber());
        }
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        @Override
        public AccountKitConfiguration createFromParcel(Parcel in) {
            String country = in.readString();
            PhoneNumber initial = in.readInt() == 1 ? new PhoneNumber(in.readString(), in.readString()) : null;
            return new AccountKitConfiguration(country, initial);
        }

        @Override
        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };
}
