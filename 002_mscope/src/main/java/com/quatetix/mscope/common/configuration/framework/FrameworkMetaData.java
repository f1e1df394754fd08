package com.quatetix.mscope.common.configuration.framework;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Configuration of a framework node (media server, ingester, upload tool): its id, the central
 * server it registers with and the credentials for it (attributes of the root element), and its
 * services and plugins.
 */
public class FrameworkMetaData implements MetaData {

    private String id;
    private String remoteURL;
    private String username;
    private String password;

    /**
     * These lists start empty, so a configuration without service or plugin elements yields empty
     * lists rather than null.
     */
    private List<ServiceMetaData> services = new ArrayList<ServiceMetaData>();
    private List<PluginMetaData> plugins = new ArrayList<PluginMetaData>();

    /**
     * When this configuration was applied; null until then.
     */
    private Date timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemoteURL() {
        return remoteURL;
    }

    public void setRemoteURL(String remoteURL) {
        this.remoteURL = remoteURL;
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

    public List<ServiceMetaData> getServices() {
        return services;
    }

    public void setServices(List<ServiceMetaData> services) {
        this.services = services;
    }

    public List<PluginMetaData> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginMetaData> plugins) {
        this.plugins = plugins;
    }

    /**
     * @return the first service with the given name, or null if there is none.
     */
    public ServiceMetaData getService(String name) {
        for (ServiceMetaData service : services) {
            if (name.equals(service.getName())) {
                return service;
            }
        }
        return null;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @param timestamp when the caller last applied this configuration.
     * @return false if the configuration was applied after that time, i.e. it changed since.
     */
    public boolean isUpToDate(Date timestamp) {
        return this.timestamp == null || !this.timestamp.after(timestamp);
    }
}
