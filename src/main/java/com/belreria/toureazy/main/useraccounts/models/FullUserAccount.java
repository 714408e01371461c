package com.belreria.toureazy.main.useraccounts.models;

public class FullUserAccount extends UserAccount {
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String zipCode;
    private String city;
    private String country;
    private String avatarUrl;

    /**
     * The first five arguments go to UserAccount in its order, then the profile fields. All values
     * are stored as given, with no null checks.
     */
    public FullUserAccount(String name, UserCredentials credentials, String token, String email, String role, String firstName, String lastName, String phoneNumber, String zipCode, String city, String country, String avatarUrl) {
        super(name, credentials, token, email, role);
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.avatarUrl = avatarUrl;
    }
}
