/*
 * Marker type with no members; SpaceResourceManager extends it.
 */
package com.quatetix.mscope.common.resources;

public interface ResourceManager
{
}
