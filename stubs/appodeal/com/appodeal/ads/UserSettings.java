package com.appodeal.ads;

/**
 * Stand-in for Appodeal's targeting settings (see Appodeal): it keeps the values it is given.
 */
public class UserSettings {
    public enum Gender {
        MALE,
        FEMALE
    }

    private String facebookId;
    private String birthday;
    private Gender gender;

    public UserSettings setFacebookId(String facebookId) {
        this.facebookId = facebookId;
        return this;
    }

    public UserSettings setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public UserSettings setGender(Gender gender) {
        this.gender = gender;
        return this;
    }
}
