package com.quatetix.mscope.imaging.decoding.kakadu;

/**
 * Kakadu JP2 Constants
 * 
 */
interface Jp2Constants {
	
}
