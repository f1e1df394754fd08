/*
 * Adds no members to UserProfilePublicData.
 */
package com.quatetix.mscope.ehpclient.data.security;

public class UserProfileData extends UserProfilePublicData {
}
