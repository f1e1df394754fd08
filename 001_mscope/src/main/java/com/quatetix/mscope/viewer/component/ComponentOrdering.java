package com.quatetix.mscope.viewer.component;

/**
 * An interface declaring the recommended ordering of the component
 * identifiers of Mscope Viewer's standard components for rendering, mouse
 * listening and initial view policies.
 * 
 */
public interface ComponentOrdering {

  /**
   * The component identifiers in Mscope Viewer's image component order.
   */
  String[] IMAGE_ADDON_RENDERING_ORDER = new String[] { "extraction",
      "hotEdges", "anchor", "analysis", "annotations", "tape", "report",
      "status", "collaboration", "selection" };

  /**
   * The component identifiers in recommended image mouse listener order.
   * 
   */
  String[] IMAGE_MOUSE_LISTENER_ORDER = new String[] { "selection", "tape",
      "annotations", "anchor", "sidebuttons", "navigation" };

  /**
   * The component identifiers in Mscope Viewer's map component order.
   */
  String[] MAP_ADDON_RENDERING_ORDER = new String[] { "extraction",
      "tracemask", "segments", "position" };

  /**
   * The component identifiers in recommended map mouse listener order.
   * 
   */
  String[] MAP_MOUSE_LISTENER_ORDER = new String[] { "navigation" };

  /**
   * The policy identifiers placed before the user policy by default.
   */
  String[] PRE_USER_POLICIES_IDENTIFIERS = new String[] { "report",
      "annotations", "previous" };

  /**
   * The recommended default slide view option.
   */
  String INITIAL_VIEW_POLICIES_SLIDE_DEFAULT = "deepest";

  /**
   * The recommended slide view ordering option.
   */
  String[] INITIAL_VIEW_POLICIES_SLIDE_ORDER = new String[] { "report",
      "annotations", "previous", "user", "deepest" };

  /**
   * The recommended default document view option.
   */
  String INITIAL_VIEW_POLICIES_DOCUMENT_DEFAULT = "deepest";

  /**
   * The recommended document view ordering option.
   */
  String[] INITIAL_VIEW_POLICIES_DOCUMENT_ORDER = new String[] {
      "annotations", "previous", "user", "deepest" };
}
