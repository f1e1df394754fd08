/*
 * Joins the public viewport installation type with InternalComponentElement model access and adds
 * no members.
 */
package com.quatetix.mscope.viewer.component;

public interface InternalViewportInstallation<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> extends ViewportInstallation, InternalComponentElement<EDP, ASDP, MASDP, DSDP, MDSDP>
{

}
