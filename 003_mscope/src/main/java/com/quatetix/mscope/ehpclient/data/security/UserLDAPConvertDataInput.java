/*
 * Input for converting a user to LDAP, holding the user's id and a typed user name.
 */
package com.quatetix.mscope.ehpclient.data.security;

public class UserLDAPConvertDataInput {

    /**
     * Boxed, so it is null until setUserId is called.
     */
    private Integer userId;
    private String userNameInput;

    public UserLDAPConvertDataInput() {
        super();
    }


    // getters and setters

    public String getUserNameInput() {
        return userNameInput;
    }

    public void setUserNameInput(String userNameInput) {
        this.userNameInput = userNameInput;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
