/*
 * Serializable holder for one queued plugin run, with no setters. The no-argument constructor
 * leaves every field null or 0; the three-argument constructor sets them all.
 */
package com.quatetix.mscope.emapiclient.remoteplugin.persistence;

import java.io.Serializable;
import java.util.List;

/**
 * A queued request to run remote plugins: its id, its priority and the plugins it runs.
 */
public class PluginQueueRequest implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer requestId;
  private int priority;
  private List<RemotePluginDto> remotePlugins;

  public PluginQueueRequest() {}

  public PluginQueueRequest(final Integer requestId, final int priority, final List<RemotePluginDto> remotePlugins) {
    this.requestId = requestId;
    this.priority = priority;
    // The list reference is stored and later returned exactly as passed in, so the caller's later
    // changes to it show through.
    this.remotePlugins = remotePlugins;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public int getPriority() {
    return priority;
  }

  public List<RemotePluginDto> getRemotePlugins() {
    return remotePlugins;
  }

  @Override
  public String toString() {
    return "[Request=" + requestId + ", Priority=" + priority + ", Plugins=" + remotePlugins + "]";
  }
}
