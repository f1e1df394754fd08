/*
 * Lifecycle component that exposes a name; AbstractService takes it from its metadata.
 */
package com.quatetix.mscope.common.framework.service;

import com.quatetix.mscope.common.util.lifecycle.Lifecycle;

/** A plugin processor.
 */
public interface Service extends Lifecycle
{
   String getName(); 
}
