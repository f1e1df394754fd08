/*
 * Keeps a tree of contexts and binds each one to an element made by the supplied generator,
 * recording for every parent which child is active. A HashMap finds any context's wrapper
 * directly. Each wrapper holds its child wrappers and passes active-child changes to its own
 * element. The root is registered in the constructor, and later contexts are added under a parent
 * that is already registered. Removal and destroy pass each element to destructRegistryElement
 * before dropping its wrapper.
 */
package com.quatetix.mscope.commonviewer.common.registry;

import com.quatetix.mscope.common.Destroyable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractRegistry<C, E extends AbstractRegistry.RegistryElement<E>> implements
        ActivePathContextHierarchy<C>, Destroyable {


    /**
     * The element side of the tree: the registry tells each element which child element is now
     * active, or that none is.
     */
    public interface RegistryElement<E extends RegistryElement<E>> {
        public void setActiveChildElement(E childElement);

        public void unsetActiveChildElement();
    }

    /**
     * The registry calls this once for every context it registers, the root included.
     */
    public interface RegistryElementGenerator<C, E extends RegistryElement<E>> {
        public E generateElement(C context);
    }

    /**
     * Pairs a context with its generated element and with the wrappers of its child contexts,
     * which it matches by object identity.
     */
    private static class RegistryElementWrapper<C, E extends RegistryElement<E>> implements Destroyable {


        private final List<RegistryElementWrapper<C, E>> children;

        private final C context;
        private final E wrappedElement;

        private RegistryElementWrapper(C context, E wrappedElement) {
            this.children = new LinkedList<RegistryElementWrapper<C, E>>();
            this.context = context;
            this.wrappedElement = wrappedElement;
        }

        @Override
        public void destroy() {
            // Only empties the child list; the children and the wrapped element are destroyed
            // separately by the registry.
            children.clear();
        }

        public E getWrappedElement(){
            return wrappedElement;
        }

        public void addChild(RegistryElementWrapper<C, E> child){
            children.add(child);
        }

        public RegistryElementWrapper<C, E> removeChild(C childContext) {
            RegistryElementWrapper<C, E> child;
            for (Iterator<RegistryElementWrapper<C, E>> it = children.iterator(); it.hasNext(); ) {
                child = it.next();
                // Uses == rather than equals, so a child is found only through the very same
                // context object it was added with.
                if (child.getContext() == childContext) {
                    children.remove(child);
                    return child;
                }
            }

            return null;
        }

        public void setActiveChild(C childContext) {
            RegistryElementWrapper<C, E> child;
            for (Iterator<RegistryElementWrapper<C, E>> it = children.iterator(); it.hasNext(); ) {
                child = it.next();
                if (child.getContext() == childContext) {
                    wrappedElement.setActiveChildElement(child.getWrappedElement());
                    return;
                }
            }
            // An unknown child context clears the active child instead of keeping the previous
            // one.
            wrappedElement.unsetActiveChildElement();
        }

        public void unsetActiveChild() {
            wrappedElement.unsetActiveChildElement();
        }

        public C getContext() {
            return context;
        }
    }

    /**
     * Holds every registered context, root included, and is keyed by equals/hashCode, unlike the
     * identity matching in the child lists.
     */
    private final Map<C, RegistryElementWrapper<C, E>> registryElements;
    private final RegistryElementGenerator<C, E> elementGenerator;
    private final C rootContext;

    public AbstractRegistry(C rootContext, RegistryElementGenerator<C, E> elementGenerator) {
        this.registryElements = new HashMap<C, RegistryElementWrapper<C, E>>();
        this.rootContext = rootContext;
        this.elementGenerator = elementGenerator;
        createRegistryElementWrapper(rootContext);
    }

    @Override
    public void destroy() {
        for(RegistryElementWrapper<C, E> wrapper : registryElements.values()){
            destructRegistryElement(wrapper.getWrappedElement());
            wrapper.destroy();
        }
        registryElements.clear();
    }

    public C getRootContext() {
        return rootContext;
    }

    @Override
    public void addChildContext(C context, C parentContext) {
        // The parent must already be registered. With an unknown parent, the new child is still
        // put in the map before addChild throws NullPointerException.
        RegistryElementWrapper<C, E> parent = getRegistryElementWrapper(parentContext);
        RegistryElementWrapper<C, E> child = createRegistryElementWrapper(context);
        parent.addChild(child);
    }

    @Override
    public void removeChildContext(C context, C parentContext) {
        RegistryElementWrapper<C, E> parent = getRegistryElementWrapper(parentContext);
        // Unlike adding, removal does nothing when the parent or child is unknown.
        if(parent != null) {
            RegistryElementWrapper<C, E> child = parent.removeChild(context);
            if(child != null) {
                // Only this child's own entry is unmapped and destructed; the wrappers of its
                // descendants are not visited here.
                registryElements.remove(child.getContext());
                destructRegistryElement(child.getWrappedElement());
                child.destroy();
            }
        }
    }

    @Override
    public void setActiveChildContext(C activeContext, C parent) {
        // Throws NullPointerException if the parent context was never registered.
        getRegistryElementWrapper(parent).setActiveChild(activeContext);
    }

    @Override
    public void unsetActiveChildContext(C parent) {
        getRegistryElementWrapper(parent).unsetActiveChild();
    }

    private RegistryElementWrapper<C, E> getRegistryElementWrapper(C context){
        return registryElements.get(context);
    }

    private RegistryElementWrapper<C, E> createRegistryElementWrapper(C context){
        RegistryElementWrapper<C,E> wrapper = new RegistryElementWrapper<C, E>(context,elementGenerator.generateElement(context));
        registryElements.put(context,wrapper);
        return wrapper;
    }

    protected E getRegistryElement(C context){
        RegistryElementWrapper<C, E> wrapper = getRegistryElementWrapper(context);
        return wrapper != null ? wrapper.getWrappedElement() : null;
    }

    /**
     * Called for each element that removeChildContext or destroy removes, before its wrapper is
     * discarded.
     */
    protected abstract void destructRegistryElement(E element);

}
