/*
 * Holds an account's name, credentials, token, email and role, all set once by the constructor and
 * read through getters. The fields are package-private, so subclasses in this package read them
 * directly.
 */
package com.belreria.toureazy.main.useraccounts.models;

public abstract class UserAccount {
    String name;
    UserCredentials credentials;
    String token;
    String email;
    String role;

    public UserAccount(String name, UserCredentials credentials, String token, String email, String role) {
        this.name = name;
        this.credentials = credentials;
        this.token = token;
        this.email = email;
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public UserCredentials getCredentials() {
        return credentials;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }
}
