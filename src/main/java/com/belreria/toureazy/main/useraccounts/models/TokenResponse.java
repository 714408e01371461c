/*
 * Holds the fields of a token JSON reply, which Moshi fills by key; there are no setters, so
 * decoding is the only way its values are set.
 */
package com.belreria.toureazy.main.useraccounts.models;

import com.squareup.moshi.Json;

public class TokenResponse {
    /**
     * account_id and expires_in are primitive ints, so an absent key decodes as 0, while absent
     * string keys stay null.
     */
    @Json(name = "account_id")
    private int accountId;
    @Json(name = "access_token")
    private String accessToken;
    @Json(name = "token_type")
    private String tokenType;
    @Json(name = "refresh_token")
    private String refreshToken;
    @Json(name = "expires_in")
    private int expiresIn;

    public int getAccountId() {
        return accountId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
