package com.quatetix.mscope.ehpclient.data.casestudy;

/**
 * Ties one visibility input to one entity id.
 */
public class EntityVisibilityDataInputPair {

	/**
	 * Defaults to 0 until set. The entityVisibility field below stays null until set, so readers
	 * must allow for a missing input.
	 */
	private int entityId;
	private EntityVisibilityDataInput entityVisibility;

	/**
	 * Gets the value of the entityId property.
	 * 
	 */
	public int getEntityId() {
		return entityId;
	}

	/**
	 * Sets the value of the entityId property.
	 * 
	 */
	public void setEntityId(int value) {
		this.entityId = value;
	}

	/**
	 * Gets the value of the entityVisibility property.
	 * 
	 * @return possible object is {@link EntityVisibilityDataInput }
	 * 
	 */
	public EntityVisibilityDataInput getEntityVisibility() {
		return entityVisibility;
	}

	/**
	 * Sets the value of the entityVisibility property.
	 * 
	 * @param value
	 *            allowed object is {@link EntityVisibilityDataInput }
	 * 
	 */
	public void setEntityVisibility(EntityVisibilityDataInput value) {
		this.entityVisibility = value;
	}

}
