/*
 * Holds an account's login and recovery values, with getters for the username and password only.
 */
package com.belreria.toureazy.main.useraccounts.models;

public class UserCredentials {
    int accountId;
    String username;
    String password;
    String recoveryEmail;
    private String pin;
    private String recoveryCode;

    public UserCredentials(int accountId, String username, String password, String recoveryEmail, String pin, String recoveryCode) {
        this.accountId = accountId;
        this.username = username;
        this.password = password;
        this.recoveryEmail = recoveryEmail;
        this.pin = pin;
        this.recoveryCode = recoveryCode;
    }

    /**
     * Builds credentials with no id, pin or recovery code: accountId keeps the int default 0, and
     * pin and recoveryCode stay null.
     */
    public UserCredentials(String username, String password, String recoveryEmail) {

        this.username = username;
        this.password = password;
        this.recoveryEmail = recoveryEmail;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }
}
