/*
 * Names the rendering outputs: screen, export, export of all, or print.
 */
package com.quatetix.mscope.commonviewer.common.basic;

public enum RenderingTarget {
	SCREEN,
	EXPORT,
	EXPORT_ALL,
    PRINT
}
