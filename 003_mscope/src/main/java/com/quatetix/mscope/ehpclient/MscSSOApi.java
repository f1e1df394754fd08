package com.quatetix.mscope.ehpclient;

/**
 * API interface responsible for enforcing SSO mechanisms
 */
public interface MscSSOApi {

    /**
     * Token duration of two hours, in minutes, for the duration parameter.
     */
    public static final int SSO_TOKEN_DURATION_2HOURS = 120;

    /**
     * Login an existing user in the application database
     *
     * @param username      the user login
     * @param password      the valid password
     * @param durationMinutes the duration of the token in minutes
     * @return the SSO Token, valid for the specified duration
     * @throws Exception if the user cannot be authenticated.
     */
    public String requestSecurityToken(String username, String password, double durationMinutes) throws Exception;

    /**
     * Forces the token to be invalidated prior to its expiration
     *
     * @param token - the token to be invalidated
     * @throws Exception if anything goes wrong
     */
    public void invalidateSecurityToken(String token) throws Exception;

    /**
     * Removes all user session tokens
     */
    public void removeAllSessions();
}
