package com.quatetix.mscope.ehpclient.data.security;

/**
 * The part of a user profile that other users may see.
 */
public class UserProfilePublicData {
}
