package com.quatetix.mscope.commonviewer.common.veto;

/**
 * Holds a set of vetoers that together decide which enum-keyed boolean parameters stay enabled.
 */
public interface Veto<P extends Enum<P>> {

	/**
	 * Registers a vetoer with this Veto.
	 * 
	 * @param vetoer
	 *          the vetoer
	 */
	public void addVetoer(Vetoer<P> vetoer);

	/**
	 * Removes an existing vetoer from this Veto.
	 * 
	 * @param vetoer
	 *          the vetoer
	 */
	public void removeVetoer(Vetoer<P> vetoer);

}
