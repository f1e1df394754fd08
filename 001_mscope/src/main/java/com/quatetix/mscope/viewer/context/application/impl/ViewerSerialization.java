/*
 * Application and media data, each as bytes with a version number.
 */
package com.quatetix.mscope.viewer.context.application.impl;

public interface ViewerSerialization {
	int getApplicationDataVersion();
	byte[] getApplicationData();
	int getMediaDataVersion();
	byte[] getMediaData();
}
