package com.quatetix.mscope.common;

/**
 * While a hash code must be unique and consistent, an {@link Identifiable} 
 * is much simpler in that it only is guaranteed to be distinct within its 
 * group for the current session.
 * 
 */
public interface Identifiable {
	
	/**
	 * The unique {@link String} identifying the object. Note that the 
	 * identifier should be generated in some level of sorted order so that it 
	 * can be identified in its list from its identifier.
	 * 
	 * @return an identifier that is distinct when the object is part of 
	 * a group of identifiers that would be displayed consecutively.
	 */
	String getIdentifier();

}
