/*
 * Holds a user id, token and email from the constructor. RegisterDateOfBirthActivity reads the
 * token through getToken to build its request URL.
 */
package com.torvorix.whatsup.Model;

public class UserID {

    private String userId, token, email;

    public UserID(String userId, String token, String email) {
        this.userId = userId;
        this.token = token;
        this.email = email;
    }

    public String getToken() {
        return token;
    }
}
