/*
 * Four directions listed clockwise, so opposites sit two apart.
 */
package com.quatetix.mscope.viewer.component.navigation;

/**
 * Possible directions
 */
public enum Direction {

	UP,
	RIGHT,
	DOWN,
	LEFT;
	
	public Direction getOpposite(){
		// RIGHT (1) gives (1+2)%4 = 3, which is LEFT.
		return Direction.values()[(this.ordinal()+2)%4];
	}
}
