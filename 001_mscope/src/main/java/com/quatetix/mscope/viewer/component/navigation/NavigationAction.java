/*
 * Defines the viewer's navigation commands as enum constants. Each constant is wrapped in exactly
 * one typed action identifier field, which is either parameterless or fixes a payload type such as
 * PixelLocation, RelativeArea or a Tuple4. From those identifiers the enum builds a
 * package-private action set of placeholder actions, plus unmodifiable lists that sort the
 * identifiers into planar, zoom, z-level, direct-navigation and history groups. Static fields
 * initialize top to bottom after the constants, so the identifier fields must be declared before
 * the set and the lists that read them.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple4;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The constants serve as keys inside the identifier objects. Their declaration order differs from
 * the order used in the set and lists (MOVE_LEFT comes before MOVE_DOWN here but after it in the
 * set), so nothing should rely on ordinal() matching a list index. Adding a constant also needs an
 * identifier field and, where wanted, entries in the set and the group lists.
 */
public enum NavigationAction {
	MOVE_UP,
	MOVE_LEFT,
	MOVE_DOWN,
	MOVE_RIGHT,
	MOVE_CANVAS_CENTER_TO,
	MOVE_CANVAS_CENTER_BY,
	MOVE_IMAGE_CENTER_TO,
	ROTATE,
	ROTATION_INCR,
	ROTATION_DECR,
	TOGGLE_BOTTOM_ZOOM,
	ZOOM_IN,
	ZOOM_IN_AT_LOCATION,
	ZOOM_OUT,
	ZOOM_OUT_AT_LOCATION,
	ZOOM_IN_TO_LAYER,
	ZOOM_IN_TO_LAYER_AT_LOCATION,
	ZOOM_OUT_TO_LAYER,
	ZOOM_OUT_TO_LAYER_AT_LOCATION,
	ZOOM_TO_BOTTOM,
	ZOOM_TO_MAGNIFICATION_LEVEL,
	ZOOM_TO_MAGNIFICATION_INDEX,
	ZOOM_TO_MAGNIFICATION,
	ZOOM_TO_FIT_SLIDE,
	ZOOM_TO_FIT_WIDTH,
	TOGGLE_ZOOM_TO_FIT_SLIDE,
	Z_LEVEL_ABOVE,
	Z_LEVEL_BELOW,
	Z_LEVEL,
	Z_LEVEL_INDEX,
	NAVIGATE_TO_CANVAS_ROI,
	NAVIGATE_TO_EXACT_CANVAS_ROI,
	NAVIGATE_TO_IMAGE_ROI,
	NAVIGATE_TO_RAW_STATE,
	SET_VIEWPORT,
	NAVIGATE_TO_LAYER,
	HISTORY_BACKWARDS,
	HISTORY_FORWARDS,
	/**
	 * The lone semicolon ends the constant list; without it the field declarations that follow
	 * would not compile.
	 */
	;
	
	/**
	 * A parameterless identifier carries only its constant. The NavigationAction type argument
	 * keeps these keys from mixing with identifiers built on other enums.
	 */
	public static final EnumActionIdentifierNoParam<NavigationAction> MOVE_UP_ACTION =
		new EnumActionIdentifierNoParamImpl<>(MOVE_UP);
	public static final EnumActionIdentifierNoParam<NavigationAction> MOVE_DOWN_ACTION =
		new EnumActionIdentifierNoParamImpl<>(MOVE_DOWN);
	public static final EnumActionIdentifierNoParam<NavigationAction> MOVE_LEFT_ACTION =
		new EnumActionIdentifierNoParamImpl<>(MOVE_LEFT);
	public static final EnumActionIdentifierNoParam<NavigationAction> MOVE_RIGHT_ACTION =
		new EnumActionIdentifierNoParamImpl<>(MOVE_RIGHT);
	/**
	 * For parameterised identifiers the first type argument is the payload type, so here any use
	 * of MOVE_CANVAS_CENTER_TO is bound at compile time to a RelativeLocation.
	 */
	public static final EnumActionIdentifierWithParam<RelativeLocation, NavigationAction> MOVE_CANVAS_CENTER_TO_ACTION =
		new EnumActionIdentifierWithParamImpl<>(MOVE_CANVAS_CENTER_TO);
	/**
	 * Unlike the TO variant above, the BY variant takes a PixelDimension rather than a
	 * RelativeLocation, so the two are not interchangeable at call sites.
	 */
	public static final EnumActionIdentifierWithParam<PixelDimension, NavigationAction> MOVE_CANVAS_CENTER_BY_ACTION =
		new EnumActionIdentifierWithParamImpl<>(MOVE_CANVAS_CENTER_BY);
	public static final EnumActionIdentifierWithParam<RelativeLocation, NavigationAction> MOVE_IMAGE_CENTER_TO_ACTION =
		new EnumActionIdentifierWithParamImpl<>(MOVE_IMAGE_CENTER_TO);
	public static final EnumActionIdentifierWithParam<Rotation, NavigationAction> ROTATE_ACTION =
		new EnumActionIdentifierWithParamImpl<>(ROTATE);
	public static final EnumActionIdentifierNoParam<NavigationAction> ROTATION_INCR_ACTION =
		new EnumActionIdentifierNoParamImpl<>(ROTATION_INCR);
	public static final EnumActionIdentifierNoParam<NavigationAction> ROTATION_DECR_ACTION =
		new EnumActionIdentifierNoParamImpl<>(ROTATION_DECR);
	public static final EnumActionIdentifierNoParam<NavigationAction> TOGGLE_BOTTOM_ZOOM_ACTION =
		new EnumActionIdentifierNoParamImpl<>(TOGGLE_BOTTOM_ZOOM);
	public static final EnumActionIdentifierNoParam<NavigationAction> ZOOM_IN_ACTION =
		new EnumActionIdentifierNoParamImpl<>(ZOOM_IN);
	/**
	 * Each AT_LOCATION zoom variant takes a PixelLocation, while its plain counterpart takes no
	 * parameter; the same pairing repeats for the TO_LAYER zoom identifiers below.
	 */
	public static final EnumActionIdentifierWithParam<PixelLocation, NavigationAction> ZOOM_IN_AT_LOCATION_ACTION =
		new EnumActionIdentifierWithParamImpl<>(ZOOM_IN_AT_LOCATION);
	public static final EnumActionIdentifierNoParam<NavigationAction> ZOOM_OUT_ACTION =
		new EnumActionIdentifierNoParamImpl<>(ZOOM_OUT);
	public static final EnumActionIdentifierWithParam<PixelLocation, NavigationAction> ZOOM_OUT_AT_LOCATION_ACTION =
		new EnumActionIdentifierWithParamImpl<>(ZOOM_OUT_AT_LOCATION);
	public static final EnumActionIdentifierNoParam<NavigationAction> ZOOM_IN_TO_LAYER_ACTION =
		new EnumActionIdentifierNoParamImpl<>(ZOOM_IN_TO_LAYER);
	public static final EnumActionIdentifierWithParam<PixelLocation, NavigationAction> ZOOM_IN_TO_LAYER_AT_LOCATION_ACTION =
		new EnumActionIdentifierWithParamImpl<>(ZOOM_IN_TO_LAYER_AT_LOCATION);
	public static final EnumActionIdentifierNoParam<NavigationAction> ZOOM_OUT_TO_LAYER_ACTION =
		new EnumActionIdentifierNoParamImpl<>(ZOOM_OUT_TO_LAYER);
	public static final EnumActionIdentifierWithParam<PixelLocation, NavigationAction> ZOOM_OUT_TO_LAYER_AT_LOCATION_ACTION =
		new EnumActionIdentifierWithParamImpl<>(ZOOM_OUT_TO_LAYER_AT_LOCATION);
	public static final EnumActionIdentifierNoParam<NavigationAction> ZOOM_TO_BOTTOM_ACTION =
		new EnumActionIdentifierNoParamImpl<>(ZOOM_TO_BOTTOM);
	public static final EnumActionIdentifierWithParam<MagnificationLevel, NavigationAction> ZOOM_TO_MAGNIFICATION_LEVEL_ACTION =
		new EnumActionIdentifierWithParamImpl<>(ZOOM_TO_MAGNIFICATION_LEVEL);
	/**
	 * Both this index identifier and ZOOM_TO_MAGNIFICATION take a Double. Z_LEVEL_INDEX_ACTION, by
	 * contrast, takes an Integer, so a whole-number literal such as 2 must be passed here as 2.0
	 * or boxed as a Double.
	 */
	public static final EnumActionIdentifierWithParam<Double, NavigationAction> ZOOM_TO_MAGNIFICATION_INDEX_ACTION =
		new EnumActionIdentifierWithParamImpl<>(ZOOM_TO_MAGNIFICATION_INDEX);
	public static final EnumActionIdentifierWithParam<Double, NavigationAction> ZOOM_TO_MAGNIFICATION_ACTION =
		new EnumActionIdentifierWithParamImpl<>(ZOOM_TO_MAGNIFICATION);
	public static final EnumActionIdentifierNoParam<NavigationAction> ZOOM_TO_FIT_SLIDE_ACTION =
		new EnumActionIdentifierNoParamImpl<>(ZOOM_TO_FIT_SLIDE);
	public static final EnumActionIdentifierNoParam<NavigationAction> ZOOM_TO_FIT_WIDTH_ACTION =
		new EnumActionIdentifierNoParamImpl<>(ZOOM_TO_FIT_WIDTH);
	public static final EnumActionIdentifierNoParam<NavigationAction> TOGGLE_ZOOM_TO_FIT_SLIDE_ACTION =
		new EnumActionIdentifierNoParamImpl<>(TOGGLE_ZOOM_TO_FIT_SLIDE);
	public static final EnumActionIdentifierNoParam<NavigationAction> Z_LEVEL_ABOVE_ACTION =
		new EnumActionIdentifierNoParamImpl<>(Z_LEVEL_ABOVE);
	public static final EnumActionIdentifierNoParam<NavigationAction> Z_LEVEL_BELOW_ACTION =
		new EnumActionIdentifierNoParamImpl<>(Z_LEVEL_BELOW);
	public static final EnumActionIdentifierWithParam<ZLevel, NavigationAction> Z_LEVEL_ACTION =
		new EnumActionIdentifierWithParamImpl<>(Z_LEVEL);
	/**
	 * The payload is a boxed Integer, so a null argument type-checks; the generic type does not
	 * rule it out.
	 */
	public static final EnumActionIdentifierWithParam<Integer, NavigationAction> Z_LEVEL_INDEX_ACTION =
		new EnumActionIdentifierWithParamImpl<>(Z_LEVEL_INDEX);
	/**
	 * This field is declared before NAVIGATE_TO_CANVAS_ROI_ACTION, the reverse of the constant
	 * order. That is harmless, because only declaration above the set and lists matters.
	 */
	public static final EnumActionIdentifierWithParam<RelativeArea, NavigationAction> NAVIGATE_TO_EXACT_CANVAS_ROI_ACTION =
		new EnumActionIdentifierWithParamImpl<>(NAVIGATE_TO_EXACT_CANVAS_ROI);
	public static final EnumActionIdentifierWithParam<RelativeArea, NavigationAction> NAVIGATE_TO_CANVAS_ROI_ACTION =
		new EnumActionIdentifierWithParamImpl<>(NAVIGATE_TO_CANVAS_ROI);
	public static final EnumActionIdentifierWithParam<RelativeArea, NavigationAction> NAVIGATE_TO_IMAGE_ROI_ACTION =
		new EnumActionIdentifierWithParamImpl<>(NAVIGATE_TO_IMAGE_ROI);
	/**
	 * The Tuple4 components come in the fixed order RelativeLocation, Double, Rotation, Integer,
	 * and a caller must build all four in that order to match this payload type.
	 */
	public static final EnumActionIdentifierWithParam<Tuple4<RelativeLocation, Double, Rotation, Integer>, NavigationAction> NAVIGATE_TO_RAW_STATE_ACTION =
		new EnumActionIdentifierWithParamImpl<>(NAVIGATE_TO_RAW_STATE);
	public static final EnumActionIdentifierWithParam<PixelDimension, NavigationAction> SET_VIEWPORT_ACTION =
		new EnumActionIdentifierWithParamImpl<>(SET_VIEWPORT);
	public static final EnumActionIdentifierWithParam<VirtualLayer, NavigationAction> NAVIGATE_TO_LAYER_ACTION =
		new EnumActionIdentifierWithParamImpl<>(NAVIGATE_TO_LAYER);
	public static final EnumActionIdentifierNoParam<NavigationAction> HISTORY_BACKWARDS_ACTION =
		new EnumActionIdentifierNoParamImpl<>(HISTORY_BACKWARDS);
	public static final EnumActionIdentifierNoParam<NavigationAction> HISTORY_FORWARDS_ACTION =
		new EnumActionIdentifierNoParamImpl<>(HISTORY_FORWARDS);

	/**
	 * The set is package-private and built once during class initialization. It is given
	 * Destroyable.NO_DESTROYABLE and a dummy action for each identifier passed, with
	 * DummyActionNGNoParam or DummyActionNGWithParam chosen to match the identifier's kind. The
	 * identifier fields it reads must stay declared above it.
	 */
	static final ProxyableActionSet<NavigationAction> NO_ACTION_SET =
		new ActionSetImpl<>(Destroyable.NO_DESTROYABLE,
			new DummyActionNGNoParam<>(MOVE_UP_ACTION),
			new DummyActionNGNoParam<>(MOVE_RIGHT_ACTION),
			new DummyActionNGNoParam<>(MOVE_DOWN_ACTION),
			new DummyActionNGNoParam<>(MOVE_LEFT_ACTION),
			new DummyActionNGWithParam<>(MOVE_CANVAS_CENTER_TO_ACTION),
			new DummyActionNGWithParam<>(MOVE_CANVAS_CENTER_BY_ACTION),
			new DummyActionNGWithParam<>(MOVE_IMAGE_CENTER_TO_ACTION),
			new DummyActionNGWithParam<>(ROTATE_ACTION),
			new DummyActionNGNoParam<>(ZOOM_IN_ACTION),
			new DummyActionNGWithParam<>(ZOOM_IN_AT_LOCATION_ACTION),
			new DummyActionNGNoParam<>(ZOOM_OUT_ACTION),
			new DummyActionNGWithParam<>(ZOOM_OUT_AT_LOCATION_ACTION),
			new DummyActionNGNoParam<>(ZOOM_IN_TO_LAYER_ACTION),
			new DummyActionNGWithParam<>(ZOOM_IN_TO_LAYER_AT_LOCATION_ACTION),
			new DummyActionNGNoParam<>(ZOOM_OUT_TO_LAYER_ACTION),
			new DummyActionNGWithParam<>(ZOOM_OUT_TO_LAYER_AT_LOCATION_ACTION),
			new DummyActionNGNoParam<>(ZOOM_TO_BOTTOM_ACTION),
			new DummyActionNGNoParam<>(TOGGLE_BOTTOM_ZOOM_ACTION),
			new DummyActionNGWithParam<>(ZOOM_TO_MAGNIFICATION_LEVEL_ACTION),
			new DummyActionNGWithParam<>(ZOOM_TO_MAGNIFICATION_INDEX_ACTION),
			new DummyActionNGWithParam<>(ZOOM_TO_MAGNIFICATION_ACTION),
			new DummyActionNGNoParam<>(ZOOM_TO_FIT_SLIDE_ACTION),
			new DummyActionNGNoParam<>(ZOOM_TO_FIT_WIDTH_ACTION),
			new DummyActionNGNoParam<>(TOGGLE_ZOOM_TO_FIT_SLIDE_ACTION),
			new DummyActionNGNoParam<>(Z_LEVEL_ABOVE_ACTION),
			new DummyActionNGNoParam<>(Z_LEVEL_BELOW_ACTION),
			new DummyActionNGWithParam<>(Z_LEVEL_ACTION),
			new DummyActionNGWithParam<>(Z_LEVEL_INDEX_ACTION),
			new DummyActionNGWithParam<>(NAVIGATE_TO_CANVAS_ROI_ACTION),
			new DummyActionNGWithParam<>(NAVIGATE_TO_EXACT_CANVAS_ROI_ACTION),
			new DummyActionNGWithParam<>(NAVIGATE_TO_IMAGE_ROI_ACTION),
			new DummyActionNGWithParam<>(NAVIGATE_TO_RAW_STATE_ACTION),
			new DummyActionNGWithParam<>(SET_VIEWPORT_ACTION),
			new DummyActionNGWithParam<>(NAVIGATE_TO_LAYER_ACTION),
			new DummyActionNGNoParam<>(HISTORY_BACKWARDS_ACTION),
			new DummyActionNGNoParam<>(HISTORY_FORWARDS_ACTION)
		);
	
	/**
	 * The 33 entries are exactly the planar, zoom, z-level, direct and history lists below, joined
	 * in that order (8 + 16 + 3 + 4 + 2). Adding an identifier to a group therefore means adding
	 * it here at the matching position. The wrapper throws UnsupportedOperationException on add,
	 * set or remove, and the ActionIdentifier element type drops the payload type.
	 */
	public static final List<ActionIdentifier> NAVIGATION_ACTIONS =
			Collections.unmodifiableList(Arrays.asList(
				MOVE_UP_ACTION,
				MOVE_LEFT_ACTION,
				MOVE_DOWN_ACTION,
				MOVE_RIGHT_ACTION,
				MOVE_CANVAS_CENTER_TO_ACTION,
				MOVE_CANVAS_CENTER_BY_ACTION,
				MOVE_IMAGE_CENTER_TO_ACTION,
				ROTATE_ACTION,
				TOGGLE_BOTTOM_ZOOM_ACTION,
				ZOOM_IN_ACTION,
				ZOOM_IN_AT_LOCATION_ACTION,
				ZOOM_OUT_ACTION,
				ZOOM_OUT_AT_LOCATION_ACTION,
				ZOOM_IN_TO_LAYER_ACTION,
				ZOOM_IN_TO_LAYER_AT_LOCATION_ACTION,
				ZOOM_OUT_TO_LAYER_ACTION,
				ZOOM_OUT_TO_LAYER_AT_LOCATION_ACTION,
				ZOOM_TO_BOTTOM_ACTION,
				ZOOM_TO_MAGNIFICATION_LEVEL_ACTION,
				ZOOM_TO_MAGNIFICATION_INDEX_ACTION,
				ZOOM_TO_MAGNIFICATION_ACTION,
				ZOOM_TO_FIT_SLIDE_ACTION,
				ZOOM_TO_FIT_WIDTH_ACTION,
				TOGGLE_ZOOM_TO_FIT_SLIDE_ACTION,
				Z_LEVEL_ABOVE_ACTION,
				Z_LEVEL_BELOW_ACTION,
				Z_LEVEL_ACTION,
				NAVIGATE_TO_CANVAS_ROI_ACTION,
				NAVIGATE_TO_EXACT_CANVAS_ROI_ACTION,
				NAVIGATE_TO_IMAGE_ROI_ACTION,
				NAVIGATE_TO_RAW_STATE_ACTION,
				HISTORY_BACKWARDS_ACTION,
				HISTORY_FORWARDS_ACTION
		));
	/**
	 * The eight planar entries include ROTATE_ACTION, but ROTATION_INCR_ACTION and
	 * ROTATION_DECR_ACTION appear in none of the lists in this enum.
	 */
	public static final List<ActionIdentifier> NAVIGATION_PLANAR_ACTIONS =
			Collections.unmodifiableList(Arrays.asList(
				MOVE_UP_ACTION,
				MOVE_LEFT_ACTION,
				MOVE_DOWN_ACTION,
				MOVE_RIGHT_ACTION,
				MOVE_CANVAS_CENTER_TO_ACTION,
				MOVE_CANVAS_CENTER_BY_ACTION,
				MOVE_IMAGE_CENTER_TO_ACTION,
				ROTATE_ACTION
		));
	/**
	 * The sixteen zoom entries include both toggles and every AT_LOCATION and TO_LAYER variant.
	 * The blank line before the closing parenthesis has no effect on the contents.
	 */
	public static final List<ActionIdentifier> NAVIGATION_ZOOM_ACTIONS =
			Collections.unmodifiableList(Arrays.asList(
				TOGGLE_BOTTOM_ZOOM_ACTION,
				ZOOM_IN_ACTION,
				ZOOM_IN_AT_LOCATION_ACTION,
				ZOOM_OUT_ACTION,
				ZOOM_OUT_AT_LOCATION_ACTION,
				ZOOM_IN_TO_LAYER_ACTION,
				ZOOM_IN_TO_LAYER_AT_LOCATION_ACTION,
				ZOOM_OUT_TO_LAYER_ACTION,
				ZOOM_OUT_TO_LAYER_AT_LOCATION_ACTION,
				ZOOM_TO_BOTTOM_ACTION,
				ZOOM_TO_MAGNIFICATION_LEVEL_ACTION,
				ZOOM_TO_MAGNIFICATION_INDEX_ACTION,
				ZOOM_TO_MAGNIFICATION_ACTION,
				ZOOM_TO_FIT_SLIDE_ACTION,
				ZOOM_TO_FIT_WIDTH_ACTION,
				TOGGLE_ZOOM_TO_FIT_SLIDE_ACTION

		));
	/**
	 * Only three z-level entries: Z_LEVEL_INDEX_ACTION is not part of this group or of
	 * NAVIGATION_ACTIONS.
	 */
	public static final List<ActionIdentifier> NAVIGATION_Z_LEVEL_ACTIONS =
			Collections.unmodifiableList(Arrays.asList(
				Z_LEVEL_ABOVE_ACTION,
				Z_LEVEL_BELOW_ACTION,
				Z_LEVEL_ACTION
		));
	/**
	 * The four direct-navigation entries all carry a payload. SET_VIEWPORT_ACTION and
	 * NAVIGATE_TO_LAYER_ACTION are absent here and from every other list.
	 */
	public static final List<ActionIdentifier> NAVIGATION_DIRECT_ACTIONS =
			Collections.unmodifiableList(Arrays.asList(
				NAVIGATE_TO_CANVAS_ROI_ACTION,
				NAVIGATE_TO_EXACT_CANVAS_ROI_ACTION,
				NAVIGATE_TO_IMAGE_ROI_ACTION,
				NAVIGATE_TO_RAW_STATE_ACTION
	));
	/**
	 * Holds the two history identifiers, backwards first; they also form the last two entries of
	 * NAVIGATION_ACTIONS.
	 */
	public static final List<ActionIdentifier> NAVIGATION_HISTORY_ACTIONS =
			Collections.unmodifiableList(Arrays.asList(
				HISTORY_BACKWARDS_ACTION,
				HISTORY_FORWARDS_ACTION
	));
}
