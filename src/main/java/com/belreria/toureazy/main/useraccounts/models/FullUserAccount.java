package com.belreria.toureazy.main.useraccounts.models;

public class FullUserAccount extends UserAccount {
    private String birthdate;
    private String gender;
    private String cityCode;
    private String primaryLanguage;
    private String primaryLanguageCode;
    private String interests;
    private String interestNames;

    /**
     * The first five arguments go to UserAccount in its order (name, credentials, token, email,
     * role), so there they hold city, user, bio, picture url and login method; then the profile
     * fields. All values are stored as given, with no null checks.
     */
    public FullUserAccount(String city, UserCredentials user, String bio, String profilePicUrl, String loginMethod, String birthdate, String gender, String cityCode, String primaryLanguage, String primaryLanguageCode, String interests, String interestNames) {
        super(city, user, bio, profilePicUrl, loginMethod);
        this.birthdate = birthdate;
        this.gender = gender;
        this.cityCode = cityCode;
        this.primaryLanguage = primaryLanguage;
        this.primaryLanguageCode = primaryLanguageCode;
        this.interests = interests;
        this.interestNames = interestNames;
    }

    public UserCredentials getUser() {
        return credentials;
    }

    public String getCity() {
        return name;
    }

    public String getBio() {
        return token;
    }

    public String getProfilePicUrl() {
        return email;
    }
}
