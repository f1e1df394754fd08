/*
 * Combines several vetoers: it vetoes when any contained vetoer vetoes, and it is ready only while
 * all of them are ready. One shared observer on each contained vetoer forwards their changes to
 * this vetoer's observers, and adding or uninstalling a vetoer notifies them too.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.common.Generator1;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.DynArray;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;

import java.util.Arrays;

/**
 * Multiple vetoers can be used in one context. This
 * implementation delegates to the vetoers it contains, and
 * is to be used when multiple vetoers need to be used with
 * one context.
 */
public class DelegatingActionNGVetoer extends AbstractActionNGVetoer implements ActionNGVetoable {
    
    private final DynArray<ActionNGVetoer> vetoers;

    public DelegatingActionNGVetoer( ActionNGVetoer... _vetoers) {
        // The initial capacity is at least one, e.g. zero vetoers still gives capacity 1; the
        // generator lets DynArray create arrays of the element type.
        vetoers = new DynArray<ActionNGVetoer>( Math.max( _vetoers.length, 1), new Generator1<ActionNGVetoer[], Integer>() {
            @Override
            public ActionNGVetoer[] generate(Integer param) {
                return new ActionNGVetoer[param];
            }
            
        });
        for ( ActionNGVetoer vetoer : _vetoers ) {
            _addVetoer( vetoer);
        }
    }

	@Override
	public void destroy() {
		try {
			ActionNGVetoer[] _vetoers = this.vetoers.getElements();
			
			// The loop stops at the first null slot of the backing array, treating it as the end
			// of the filled entries.
			for (int i = 0, len = _vetoers.length; (i < len && _vetoers[i] != null); i++) {
				_vetoers[i].removeObserver(vetoerObserver);
			}
			vetoerObserver = null;
			this.vetoers.destroy();
		} finally {
			super.destroy();
		}
	}

    @Override
    public synchronized Uninstaller addVetoer( final ActionNGVetoer vetoer) {
        _addVetoer( vetoer);
        notifyObservers();
        return new Uninstaller() {
            @Override
            public synchronized void uninstall() {
                // Unregistering first means the removed vetoer can no longer trigger
                // notifications; the notify afterwards reports the changed combination.
                vetoer.removeObserver( vetoerObserver);
                vetoers.removeElement( vetoer);
                DelegatingActionNGVetoer.this.notifyObservers();
            }
        };
    }
    
    private void _addVetoer( ActionNGVetoer vetoer) {
        vetoers.addElement( vetoer);
        vetoer.addObserver( vetoerObserver);
    }

    @Override
    public boolean isReady() {
        ActionNGVetoer[] vetoers = this.vetoers.getElements();
        // Returns false at the first vetoer that is not ready; with no vetoers the result is true.
        for ( int i = 0, len = vetoers.length; (i < len && vetoers[i] != null); i++) {
            if ( vetoers[i].isReady()) {
                continue;
            }
            return false;
        }
        return true;
    }
    
    @Override
    protected boolean isVetoingAction( ActionIdentifier actionIdentifier, String selectedOid) {
        ActionNGVetoer[] vetoers = this.vetoers.getElements();
        for ( int i = 0, len = vetoers.length; (i < len && vetoers[i] != null); i++) {
            // Short-circuits on the first vetoing entry, e.g. answers false then true end the loop
            // at the second entry with true.
            if ( vetoers[i].isVetoing( actionIdentifier, selectedOid)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Field initializers run before the constructor body, so this observer is already set when the
     * constructor registers it on each vetoer.
     */
    private NoParameterObserver<ActionNGVetoer> vetoerObserver = new NoParameterObserver<ActionNGVetoer>() {
        @Override
        public void observableUpdate( ActionNGVetoer observable) {
            notifyObservers();
        }
    };
    
    @Override
    public String toString() {
        return CollectionUtil.elementsToString( Arrays.asList( vetoers.getElements()), ", ");
    }
}
