/*
 * Operations for growing and pruning a tree of contexts and for choosing, per parent, which child
 * context is active.
 */
package com.quatetix.mscope.commonviewer.common.registry;

public interface ActivePathContextHierarchy<C> {
    public void addChildContext(C context, C parent);

    public void removeChildContext(C context, C parent);

    public void setActiveChildContext(C activeContext, C parent);

    public void unsetActiveChildContext(C parent);
}
