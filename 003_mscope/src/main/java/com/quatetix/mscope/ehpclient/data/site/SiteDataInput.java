/*
 * Holds the settings of a site as plain properties. They cover its identity (id, type, name, code)
 * and the local and master flags. They also cover the fields a local site uses (LIS configuration
 * name, media server node id) and those a remote one uses (url, username, password). No setter
 * checks its value, and nothing here ties the local flag to which group of fields is filled.
 */
package com.quatetix.mscope.ehpclient.data.site;

/**
 * The editable fields of a site. A local site names its LIS configuration and media server node;
 * a remote one its url and the account to reach it with.
 */
public class SiteDataInput {

    private Integer id;
    /**
     * A primitive int, so an unset type reads as 0.
     */
    private int type;
    private String name;
    private String code;
    private boolean local;
    private boolean master;
    private String lisConfigurationName;
    private Integer mediaServerNodeId;
    private String url;
    private String username;
    private String password;

    public SiteDataInput() {
    }

    /**
     * Sets only type, name and code. Local and master stay false, and the id, node id and other
     * strings stay null, so callers fill the rest through the setters.
     */
    public SiteDataInput(int type, String name, String code) {
        this.type = type;
        this.name = name;
        this.code = code;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public String getLisConfigurationName() {
        return lisConfigurationName;
    }

    public void setLisConfigurationName(String lisConfigurationName) {
        this.lisConfigurationName = lisConfigurationName;
    }

    public Integer getMediaServerNodeId() {
        return mediaServerNodeId;
    }

    public void setMediaServerNodeId(Integer mediaServerNodeId) {
        this.mediaServerNodeId = mediaServerNodeId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
