/*
 * Combines space requests, purgeable registration and the resource manager marker in one type.
 */
package com.quatetix.mscope.common.resources.space;

import com.quatetix.mscope.common.resources.ResourceManager;

public interface SpaceResourceManager extends  ResourceManager, SpaceRequestHandler, SpacePurgeablesManager
{
}
