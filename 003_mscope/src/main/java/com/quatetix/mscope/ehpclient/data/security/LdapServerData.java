/*
 * Carries only the id of an LDAP server, a boxed Integer, null until set.
 */
package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A configured LDAP server.
 */
public class LdapServerData implements Data {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
