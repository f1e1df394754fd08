package com.quatetix.mscope.common.framework.plugin;

import java.util.List;
import java.util.Map;

public interface PluginChainLocator {
  /**
   * Locate the <code>PluginChain</code> for the given context.
   *
   * @param context
   *    The context information.
   * @param chainRefs
   *    The list of plugin chain references to locate.
   *
   * @return
   *    The <code>PluginChain</code> for the given context, or <code>null</code>
   *    if no plugin chain could be located.
   */
  public PluginChain
  locate (Map context, List chainRefs)
     throws Exception;
}
