/*
 * Declares every annotation action the viewer can dispatch, together with the data other code
 * needs to route and enable those actions. Each enum constant is wrapped by exactly one typed
 * identifier field. The identifier's NoParam or WithParam type fixes whether the action takes no
 * argument or one argument of a set type. NO_ACTION_SET bundles a DummyActionNG wrapper for every
 * identifier into one ProxyableActionSet. The static block sorts identifiers into unmodifiable
 * sets that record what an action changes and what state it depends on. Java runs enum constants
 * first, then the other static initializers in textual order, so identifiers must be declared
 * above NO_ACTION_SET and the static block that read them.
 */
package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Within this file the constants are used only as the key that each identifier field wraps; the
 * parameter type lives on the identifier, not on the constant. Adding a constant also means adding
 * its identifier, an entry in NO_ACTION_SET, and deciding which of the sets below it joins.
 */
public enum AnnotationAction {

	/**
	 * Both constants take no parameter; toggling the reordering state is grouped with the reorder
	 * and move actions in REORDERING_ACTIONS and counts as modifying, while best-view navigation
	 * is read-only.
	 */
	TOGGLE_REORDERING_STATE,
	NAVIGATE_BEST_VIEW,
	
	/**
	 * SELECT, SELECT_AND_VIEW and TOGGLE_ANNOTATION_VISIBILITY carry an AnnotationModel target,
	 * while DESELECT carries none; all four are in READONLY_ACTIONS.
	 */
	SELECT,
	DESELECT,
	SELECT_AND_VIEW,
	TOGGLE_ANNOTATION_VISIBILITY,
	
	/**
	 * REORDER carries a Tuple2 of two AnnotationModel values in its single argument, while MOVE_UP
	 * and MOVE_DOWN carry one model each.
	 */
	REORDER,
	MOVE_UP,
	MOVE_DOWN,
	
	/**
	 * SELECT_AND_EDIT names its target through an AnnotationModel argument. EDIT_SELECTED and
	 * DELETE_SELECTED take no argument, which is why they sit in SELECTION_DEPENDENT_ACTIONS.
	 */
	SELECT_AND_EDIT,
	EDIT_SELECTED,
	DELETE_SELECTED,
	
	/**
	 * None of the fifteen SAVE_EDITED through SET_ALL_FRAMES_ON_EDITED actions names an annotation
	 * in its argument. Every one of them is in EDITING_DEPENDENT_ACTIONS, but only SAVE_EDITED is
	 * also in EDITING_MODIFIED_DEPENDENT_ACTIONS.
	 */
	SAVE_EDITED, 
	RESET_EDITED, 
	SET_TITLE_ON_EDITED,
	SET_DESCRIPTION_ON_EDITED,
	UPDATE_REL_MAG_IDX_ON_EDITED,
	UNSET_REL_MAG_IDX_ON_EDITED,
	SET_SHOW_TITLE_ON_EDITED,
	SET_SHOW_AREA_ON_EDITED,
	SET_SHOW_PERIMETER_ON_EDITED,
	SET_LINE_WIDTH_ON_EDITED,
	INCREMENT_LINE_WIDTH_ON_EDITED,
    DECREMENT_LINE_WIDTH_ON_EDITED,
	SET_FIRST_FRAME_TO_CURRENT_ON_EDITED,
	SET_LAST_FRAME_TO_CURRENT_ON_EDITED,
	SET_ALL_FRAMES_ON_EDITED,
	
	/**
	 * These two form ALL_MODIFIED_DEPENDENT_ACTIONS and are both modifying; they take no
	 * parameter.
	 */
	SAVE_ALL_MODIFIED, 
	RESET_ALL_MODIFIED,
    
	/**
	 * All nine creation constants, CREATE_GROUP included, take no parameter and appear in both
	 * CREATION_ACTIONS and MODIFYING_ACTIONS.
	 */
	CREATE_DOT_ANNOTATION,
	CREATE_ARROW_ANNOTATION,
	CREATE_OVAL_ANNOTATION,
	CREATE_RECTANGULAR_ANNOTATION,
	CREATE_POLYGON_ANNOTATION,
	CREATE_POLYLINE_ANNOTATION,
	CREATE_COUNTING_ANNOTATION,
	CREATE_TAPE_ANNOTATION,
    CREATE_GROUP,
	
	/**
	 * The user variant takes no argument, while EXPORT_TO_CSV_FILE carries the destination as a
	 * java.io.File; both are read-only.
	 */
	EXPORT_TO_CSV_FILE_USER,
	EXPORT_TO_CSV_FILE,
	
	/**
	 * UPDATE_TEMPLATE_FROM_SELECTED is selection-dependent, while APPLY_TEMPLATE_ON_EDITED is
	 * editing-dependent and modifying.
	 */
	UPDATE_TEMPLATE_FROM_SELECTED,
	APPLY_TEMPLATE_ON_EDITED;
	
	/**
	 * Each identifier field wraps its own enum constant. The declared interface decides the call
	 * shape: EnumActionIdentifierNoParam for no argument, or EnumActionIdentifierWithParam<P,
	 * AnnotationAction> for one argument of type P.
	 */
	public static final EnumActionIdentifierNoParam<AnnotationAction>
	 					TOGGLE_REORDERING_STATE_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.TOGGLE_REORDERING_STATE);
	
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							NAVIGATE_BEST_VIEW_ACTION 		= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.NAVIGATE_BEST_VIEW);
	
	/**
	 * SELECT, SELECT_AND_VIEW and TOGGLE_ANNOTATION_VISIBILITY each carry the AnnotationModel they
	 * act on, so they do not depend on a current selection.
	 */
	public static final EnumActionIdentifierWithParam<AnnotationModel, AnnotationAction>  
								SELECT_ACTION		  		= new EnumActionIdentifierWithParamImpl<>(AnnotationAction.SELECT);
	public static final EnumActionIdentifierNoParam<AnnotationAction>				
								DESELECT_ACTION 	  		= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.DESELECT);
	public static final EnumActionIdentifierWithParam<AnnotationModel, AnnotationAction>   
								SELECT_AND_VIEW_ACTION 		= new EnumActionIdentifierWithParamImpl<>(AnnotationAction.SELECT_AND_VIEW);
	public static final EnumActionIdentifierWithParam<AnnotationModel, AnnotationAction>  
								TOGGLE_ANNOTATION_VISIBILITY_ACTION 	= new EnumActionIdentifierWithParamImpl<>(AnnotationAction.TOGGLE_ANNOTATION_VISIBILITY);
	
	/**
	 * REORDER packs two models into one Tuple2 argument because an identifier takes a single
	 * parameter; which component plays which role is not fixed here.
	 */
	public static final EnumActionIdentifierWithParam<Tuple2<AnnotationModel, AnnotationModel>, AnnotationAction>
							REORDER_ACTION			    = new EnumActionIdentifierWithParamImpl<>(AnnotationAction.REORDER);
	public static final EnumActionIdentifierWithParam<AnnotationModel, AnnotationAction>
							MOVE_UP_ACTION				= new EnumActionIdentifierWithParamImpl<>(AnnotationAction.MOVE_UP);
	public static final EnumActionIdentifierWithParam<AnnotationModel, AnnotationAction>
							MOVE_DOWN_ACTION			= new EnumActionIdentifierWithParamImpl<>(AnnotationAction.MOVE_DOWN);
	
	/**
	 * SELECT_AND_EDIT carries its target model, unlike EDIT_SELECTED just below, which takes none
	 * and is selection-dependent.
	 */
	public static final EnumActionIdentifierWithParam<AnnotationModel, AnnotationAction>
							SELECT_AND_EDIT_ACTION	    = new EnumActionIdentifierWithParamImpl<>(AnnotationAction.SELECT_AND_EDIT);
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							EDIT_SELECTED_ACTION		= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.EDIT_SELECTED);
	
	/**
	 * From here to SET_ALL_FRAMES_ON_EDITED_ACTION every identifier is in
	 * EDITING_DEPENDENT_ACTIONS. Saving or resetting the edit needs no argument.
	 */
	public static final EnumActionIdentifierNoParam<AnnotationAction> 
							SAVE_EDITED_ACTION		 		= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.SAVE_EDITED);
	public static final EnumActionIdentifierNoParam<AnnotationAction> 						
							RESET_EDITED_ACTION		 	= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.RESET_EDITED);
	/**
	 * Title and description are passed as the new String value.
	 */
	public static final EnumActionIdentifierWithParam<String, AnnotationAction>  
							SET_TITLE_ON_EDITED_ACTION 	= new EnumActionIdentifierWithParamImpl<>(AnnotationAction.SET_TITLE_ON_EDITED);
    public static final EnumActionIdentifierWithParam<String, AnnotationAction>  
    							SET_DESCRIPTION_ON_EDITED_ACTION  = new EnumActionIdentifierWithParamImpl<>(AnnotationAction.SET_DESCRIPTION_ON_EDITED);
    /**
     * Both relative-magnification-index actions take no argument; any index value comes from
     * outside the action argument.
     */
    public static final EnumActionIdentifierNoParam<AnnotationAction> 
    							UPDATE_REL_MAG_IDX_ON_EDITED_ACTION	 		= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.UPDATE_REL_MAG_IDX_ON_EDITED);
    public static final EnumActionIdentifierNoParam<AnnotationAction> 						
    							UNSET_REL_MAG_IDX_ON_EDITED_ACTION	= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.UNSET_REL_MAG_IDX_ON_EDITED);						
	/**
	 * The three show flags each take a Boolean, so one identifier serves both switching on and
	 * switching off.
	 */
	public static final EnumActionIdentifierWithParam<Boolean, AnnotationAction>
							SET_SHOW_TITLE_ON_EDITED_ACTION  = new EnumActionIdentifierWithParamImpl<>(AnnotationAction.SET_SHOW_TITLE_ON_EDITED);
	public static final EnumActionIdentifierWithParam<Boolean, AnnotationAction>
							SET_SHOW_AREA_ON_EDITED_ACTION     = new EnumActionIdentifierWithParamImpl<>(AnnotationAction.SET_SHOW_AREA_ON_EDITED);
	public static final EnumActionIdentifierWithParam<Boolean, AnnotationAction>
							SET_SHOW_PERIMETER_ON_EDITED_ACTION     = new EnumActionIdentifierWithParamImpl<>(AnnotationAction.SET_SHOW_PERIMETER_ON_EDITED);
	/**
	 * SET_LINE_WIDTH takes the new width as an Integer, for example 3 for a width of 3. The
	 * increment and decrement identifiers carry no value, so their step size comes from whatever
	 * handles them.
	 */
	public static final EnumActionIdentifierWithParam<Integer, AnnotationAction> 
							SET_LINE_WIDTH_ON_EDITED_ACTION  			= new EnumActionIdentifierWithParamImpl<>(AnnotationAction.SET_LINE_WIDTH_ON_EDITED);
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							INCREMENT_LINE_WIDTH_ON_EDITED_ACTION		= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.INCREMENT_LINE_WIDTH_ON_EDITED);
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							DECREMENT_LINE_WIDTH_ON_EDITED_ACTION		= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.DECREMENT_LINE_WIDTH_ON_EDITED);
	/**
	 * The first-frame and last-frame actions pass no frame number; their names tie them to a
	 * current frame that the argument does not carry.
	 */
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							SET_FIRST_FRAME_TO_CURRENT_ON_EDITED_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.SET_FIRST_FRAME_TO_CURRENT_ON_EDITED);
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							SET_LAST_FRAME_TO_CURRENT_ON_EDITED_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.SET_LAST_FRAME_TO_CURRENT_ON_EDITED);
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							SET_ALL_FRAMES_ON_EDITED_ACTION   		= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.SET_ALL_FRAMES_ON_EDITED);
	
	/**
	 * Both all-modified identifiers take no argument and make up ALL_MODIFIED_DEPENDENT_ACTIONS.
	 */
	public static final EnumActionIdentifierNoParam<AnnotationAction>
                    		SAVE_ALL_MODIFIED_ACTION  	= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.SAVE_ALL_MODIFIED);
    public static final EnumActionIdentifierNoParam<AnnotationAction>
                    		RESET_ALL_MODIFIED_ACTION 	= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.RESET_ALL_MODIFIED);
						
	/**
	 * Declared after the save-all fields although its enum constant sits earlier; field order only
	 * matters in that it must precede NO_ACTION_SET and the static block.
	 */
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							DELETE_SELECTED_ACTION		= new EnumActionIdentifierNoParamImpl<>(AnnotationAction.DELETE_SELECTED);
							
	/**
	 * The creation identifiers take no argument, so any placement or shape data is not passed
	 * through the action itself.
	 */
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							CREATE_DOT_ANNOTATION_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.CREATE_DOT_ANNOTATION);
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							CREATE_ARROW_ANNOTATION_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.CREATE_ARROW_ANNOTATION);
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							CREATE_OVAL_ANNOTATION_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.CREATE_OVAL_ANNOTATION);
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							CREATE_RECTANGULAR_ANNOTATION_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.CREATE_RECTANGULAR_ANNOTATION);
	public static final EnumActionIdentifierNoParam<AnnotationAction>
	                        CREATE_POLYGON_ANNOTATION_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.CREATE_POLYGON_ANNOTATION);
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							CREATE_POLYLINE_ANNOTATION_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.CREATE_POLYLINE_ANNOTATION);
    public static final EnumActionIdentifierNoParam<AnnotationAction>
                            CREATE_COUNTING_ANNOTATION_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.CREATE_COUNTING_ANNOTATION);
    public static final EnumActionIdentifierNoParam<AnnotationAction>
                            CREATE_TAPE_ANNOTATION_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.CREATE_TAPE_ANNOTATION);
    public static final EnumActionIdentifierNoParam<AnnotationAction>
                            CREATE_GROUP_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.CREATE_GROUP);
							
	/**
	 * EXPORT_TO_CSV_FILE_USER_ACTION takes no argument, while EXPORT_TO_CSV_FILE_ACTION below
	 * takes the target File.
	 */
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							EXPORT_TO_CSV_FILE_USER_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.EXPORT_TO_CSV_FILE_USER);
	public static final EnumActionIdentifierWithParam<File, AnnotationAction>
							EXPORT_TO_CSV_FILE_ACTION = new EnumActionIdentifierWithParamImpl<>(AnnotationAction.EXPORT_TO_CSV_FILE);
							
	/**
	 * UPDATE_TEMPLATE_FROM_SELECTED_ACTION takes no argument and relies on the current selection;
	 * APPLY_TEMPLATE_ON_EDITED_ACTION relies on the current edit.
	 */
	public static final EnumActionIdentifierNoParam<AnnotationAction>
						  	UPDATE_TEMPLATE_FROM_SELECTED_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.UPDATE_TEMPLATE_FROM_SELECTED);
	public static final EnumActionIdentifierNoParam<AnnotationAction>
							APPLY_TEMPLATE_ON_EDITED_ACTION = new EnumActionIdentifierNoParamImpl<>(AnnotationAction.APPLY_TEMPLATE_ON_EDITED);

	/**
	 * Holds one DummyActionNG wrapper per identifier declared above, with
	 * Destroyable.NO_DESTROYABLE as the set's first argument. A wrapper's NoParam or WithParam
	 * kind must match its identifier. Every new identifier needs an entry here, or this set will
	 * lack it.
	 */
	public static final ProxyableActionSet<AnnotationAction>
                          	NO_ACTION_SET	  	= new ActionSetImpl<>(Destroyable.NO_DESTROYABLE,
																	new DummyActionNGNoParam<>(TOGGLE_REORDERING_STATE_ACTION),
																	new DummyActionNGNoParam<>(NAVIGATE_BEST_VIEW_ACTION),
	
																	new DummyActionNGWithParam<>(TOGGLE_ANNOTATION_VISIBILITY_ACTION),
																	new DummyActionNGWithParam<>(SELECT_ACTION),
																	new DummyActionNGNoParam<>(DESELECT_ACTION),
																	new DummyActionNGWithParam<>(SELECT_AND_VIEW_ACTION),
																	new DummyActionNGWithParam<>(REORDER_ACTION),
																	new DummyActionNGWithParam<>(MOVE_UP_ACTION),
																	new DummyActionNGWithParam<>(MOVE_DOWN_ACTION),
																	new DummyActionNGWithParam<>(SELECT_AND_EDIT_ACTION),
																	new DummyActionNGNoParam<>(EDIT_SELECTED_ACTION),
																	new DummyActionNGNoParam<>(SAVE_EDITED_ACTION),
																	new DummyActionNGNoParam<>(RESET_EDITED_ACTION),
																	new DummyActionNGWithParam<>(SET_TITLE_ON_EDITED_ACTION),
   																	new DummyActionNGWithParam<>(SET_DESCRIPTION_ON_EDITED_ACTION),
   																	new DummyActionNGNoParam<>(UPDATE_REL_MAG_IDX_ON_EDITED_ACTION),
   																	new DummyActionNGNoParam<>(UNSET_REL_MAG_IDX_ON_EDITED_ACTION),
																	new DummyActionNGWithParam<>(SET_SHOW_TITLE_ON_EDITED_ACTION),
																	new DummyActionNGWithParam<>(SET_SHOW_AREA_ON_EDITED_ACTION),
																	new DummyActionNGWithParam<>(SET_SHOW_PERIMETER_ON_EDITED_ACTION),
																	new DummyActionNGWithParam<>(SET_LINE_WIDTH_ON_EDITED_ACTION),
																	new DummyActionNGNoParam<>(INCREMENT_LINE_WIDTH_ON_EDITED_ACTION),
																	new DummyActionNGNoParam<>(DECREMENT_LINE_WIDTH_ON_EDITED_ACTION),
																	new DummyActionNGNoParam<>(SET_FIRST_FRAME_TO_CURRENT_ON_EDITED_ACTION),
																	new DummyActionNGNoParam<>(SET_LAST_FRAME_TO_CURRENT_ON_EDITED_ACTION),
																	new DummyActionNGNoParam<>(SET_ALL_FRAMES_ON_EDITED_ACTION),
																	new DummyActionNGNoParam<>(SAVE_ALL_MODIFIED_ACTION),
																	new DummyActionNGNoParam<>(RESET_ALL_MODIFIED_ACTION),
																	new DummyActionNGNoParam<>(DELETE_SELECTED_ACTION),
																	new DummyActionNGNoParam<>(CREATE_DOT_ANNOTATION_ACTION),
																	new DummyActionNGNoParam<>(CREATE_ARROW_ANNOTATION_ACTION),
																	new DummyActionNGNoParam<>(CREATE_OVAL_ANNOTATION_ACTION),
																	new DummyActionNGNoParam<>(CREATE_RECTANGULAR_ANNOTATION_ACTION),
																	new DummyActionNGNoParam<>(CREATE_POLYGON_ANNOTATION_ACTION),
																	new DummyActionNGNoParam<>(CREATE_POLYLINE_ANNOTATION_ACTION), 
																	new DummyActionNGNoParam<>(CREATE_COUNTING_ANNOTATION_ACTION),
																	new DummyActionNGNoParam<>(CREATE_TAPE_ANNOTATION_ACTION),
																	new DummyActionNGNoParam<>(CREATE_GROUP_ACTION),
																	new DummyActionNGNoParam<>(EXPORT_TO_CSV_FILE_USER_ACTION),
																	new DummyActionNGWithParam<>(EXPORT_TO_CSV_FILE_ACTION),
																	new DummyActionNGNoParam<>(UPDATE_TEMPLATE_FROM_SELECTED_ACTION),
																	new DummyActionNGNoParam<>(APPLY_TEMPLATE_ON_EDITED_ACTION)
	);
	/**
	 * Blank finals: Java requires each of these to be assigned exactly once, which the static
	 * block below does. Each set is built by copying an array into a HashSet and wrapping it with
	 * Collections.unmodifiableSet, so add, remove or clear calls throw
	 * UnsupportedOperationException.
	 */
	public static final Set<ActionIdentifier>
	              				MODIFYING_ACTIONS,
	              				/**
	              				 * Holds only identifiers that MODIFYING_ACTIONS does not contain.
	              				 */
	              				READONLY_ACTIONS,
	              				CREATION_ACTIONS,
	              				DELETION_ACTIONS,
	             				/**
	             				 * Groups the no-argument actions that act on the current
	             				 * selection.
	             				 */
	             				SELECTION_DEPENDENT_ACTIONS,
	             				/**
	             				 * Groups the actions whose target is the annotation being edited.
	             				 */
	             				EDITING_DEPENDENT_ACTIONS,
	             				/**
	             				 * A subset of EDITING_DEPENDENT_ACTIONS.
	             				 */
	             				EDITING_MODIFIED_DEPENDENT_ACTIONS,
	             				ALL_MODIFIED_DEPENDENT_ACTIONS,
	             				/**
	             				 * Every member also belongs to MODIFYING_ACTIONS.
	             				 */
	             				REORDERING_ACTIONS
	             				;
	static {
		// Lists every action that changes annotation data or ordering, including the reorder
		// group, all editing actions, save and reset of everything, deletion, all creation actions
		// and applying a template. For example, SAVE_EDITED_ACTION ends up in three sets (this
		// one, EDITING_DEPENDENT_ACTIONS and EDITING_MODIFIED_DEPENDENT_ACTIONS), while
		// RESET_EDITED_ACTION is in only the first two.
		MODIFYING_ACTIONS              	= Collections.unmodifiableSet(new HashSet<ActionIdentifier>
								   		 		(Arrays.asList(new ActionIdentifier[] {
		 															TOGGLE_REORDERING_STATE_ACTION,
																	REORDER_ACTION,
																	MOVE_UP_ACTION,
																	MOVE_DOWN_ACTION,
																	SELECT_AND_EDIT_ACTION,
																	EDIT_SELECTED_ACTION,
																	SAVE_EDITED_ACTION,
																 	RESET_EDITED_ACTION,
																	SET_TITLE_ON_EDITED_ACTION,
        															SET_DESCRIPTION_ON_EDITED_ACTION,
        														 	UPDATE_REL_MAG_IDX_ON_EDITED_ACTION,
        														 	UNSET_REL_MAG_IDX_ON_EDITED_ACTION,
																 	SET_SHOW_TITLE_ON_EDITED_ACTION,
																	SET_SHOW_AREA_ON_EDITED_ACTION,
																	SET_SHOW_PERIMETER_ON_EDITED_ACTION,
																 	SET_LINE_WIDTH_ON_EDITED_ACTION,
																 	INCREMENT_LINE_WIDTH_ON_EDITED_ACTION,
																 	DECREMENT_LINE_WIDTH_ON_EDITED_ACTION,
																 	SET_FIRST_FRAME_TO_CURRENT_ON_EDITED_ACTION,
																 	SET_LAST_FRAME_TO_CURRENT_ON_EDITED_ACTION,
																 	SET_ALL_FRAMES_ON_EDITED_ACTION,
																 	SAVE_ALL_MODIFIED_ACTION,
																	RESET_ALL_MODIFIED_ACTION,
																	DELETE_SELECTED_ACTION,
																	CREATE_DOT_ANNOTATION_ACTION,
																	CREATE_ARROW_ANNOTATION_ACTION,
																	CREATE_OVAL_ANNOTATION_ACTION,
																	CREATE_RECTANGULAR_ANNOTATION_ACTION,
																	CREATE_POLYGON_ANNOTATION_ACTION,
																	CREATE_POLYLINE_ANNOTATION_ACTION,
																	CREATE_COUNTING_ANNOTATION_ACTION,
																	CREATE_TAPE_ANNOTATION_ACTION,
																	CREATE_GROUP_ACTION,
																	APPLY_TEMPLATE_ON_EDITED_ACTION
        	})));
		// Navigation, selection, visibility toggling and both exports. No identifier is in both
		// this set and MODIFYING_ACTIONS. UPDATE_TEMPLATE_FROM_SELECTED_ACTION is in neither, so
		// code that consults only these two sets classifies it as neither.
		READONLY_ACTIONS    			= Collections.unmodifiableSet(new HashSet<ActionIdentifier>
													(Arrays.asList(new ActionIdentifier[] {
													 			NAVIGATE_BEST_VIEW_ACTION,
																SELECT_ACTION,
																DESELECT_ACTION,
																SELECT_AND_VIEW_ACTION,
																TOGGLE_ANNOTATION_VISIBILITY_ACTION,
																EXPORT_TO_CSV_FILE_USER_ACTION,	
																EXPORT_TO_CSV_FILE_ACTION
		})));
		// All nine creation identifiers, CREATE_GROUP_ACTION included; each also appears in
		// MODIFYING_ACTIONS.
		CREATION_ACTIONS					= Collections.unmodifiableSet(new HashSet<ActionIdentifier>
		(Arrays.asList(new ActionIdentifier[] {
																CREATE_DOT_ANNOTATION_ACTION,
																CREATE_ARROW_ANNOTATION_ACTION,
																CREATE_OVAL_ANNOTATION_ACTION,
																CREATE_RECTANGULAR_ANNOTATION_ACTION,
																CREATE_POLYGON_ANNOTATION_ACTION,
																CREATE_POLYLINE_ANNOTATION_ACTION,
																CREATE_COUNTING_ANNOTATION_ACTION,
																CREATE_TAPE_ANNOTATION_ACTION,
																CREATE_GROUP_ACTION
		})));
		// A single-element set holding DELETE_SELECTED_ACTION, which is also modifying and
		// selection-dependent.
		DELETION_ACTIONS				= Collections.unmodifiableSet(new HashSet<ActionIdentifier>
		(Arrays.asList(new ActionIdentifier[] {
																DELETE_SELECTED_ACTION
		})));
       	// Only the three no-argument actions that read the selection; SELECT_AND_EDIT_ACTION and
       	// MOVE_UP_ACTION carry their own model argument and so are left out.
       	SELECTION_DEPENDENT_ACTIONS 		= Collections.unmodifiableSet(new HashSet<ActionIdentifier>
        (Arrays.asList(new ActionIdentifier[] {
																EDIT_SELECTED_ACTION,
																DELETE_SELECTED_ACTION,
																UPDATE_TEMPLATE_FROM_SELECTED_ACTION
        	})));
		// All fifteen SAVE_EDITED through SET_ALL_FRAMES_ON_EDITED identifiers plus
		// APPLY_TEMPLATE_ON_EDITED_ACTION. EDIT_SELECTED_ACTION and SELECT_AND_EDIT_ACTION are
		// absent because they start an edit rather than act on one.
		EDITING_DEPENDENT_ACTIONS 			= Collections.unmodifiableSet(new HashSet<ActionIdentifier>
    	(Arrays.asList(new ActionIdentifier[] {
																	SAVE_EDITED_ACTION,
																	RESET_EDITED_ACTION,
																	SET_TITLE_ON_EDITED_ACTION,
                                                                    SET_DESCRIPTION_ON_EDITED_ACTION,
   														 			UPDATE_REL_MAG_IDX_ON_EDITED_ACTION,
   														 			UNSET_REL_MAG_IDX_ON_EDITED_ACTION,
														 			SET_SHOW_TITLE_ON_EDITED_ACTION,
														 			SET_SHOW_AREA_ON_EDITED_ACTION,
																	SET_SHOW_PERIMETER_ON_EDITED_ACTION,
														 			SET_LINE_WIDTH_ON_EDITED_ACTION,
														 			INCREMENT_LINE_WIDTH_ON_EDITED_ACTION,
														 			DECREMENT_LINE_WIDTH_ON_EDITED_ACTION,
														 			SET_FIRST_FRAME_TO_CURRENT_ON_EDITED_ACTION,
														 			SET_LAST_FRAME_TO_CURRENT_ON_EDITED_ACTION,
														 			SET_ALL_FRAMES_ON_EDITED_ACTION,
																	APPLY_TEMPLATE_ON_EDITED_ACTION
		})));
		// Contains SAVE_EDITED_ACTION but not RESET_EDITED_ACTION, even though both are
		// editing-dependent.
		EDITING_MODIFIED_DEPENDENT_ACTIONS =  Collections.unmodifiableSet(new HashSet<ActionIdentifier> 
		(Arrays.asList(new ActionIdentifier[] {
																	SAVE_EDITED_ACTION
		}))); 
		// Both actions that act on the whole set of modified annotations.
		ALL_MODIFIED_DEPENDENT_ACTIONS =  Collections.unmodifiableSet(new HashSet<ActionIdentifier> 
		(Arrays.asList(new ActionIdentifier[] {
																	SAVE_ALL_MODIFIED_ACTION,
																	RESET_ALL_MODIFIED_ACTION
		}))); 
		// The four ordering actions. The toggle is grouped with REORDER, MOVE_UP and MOVE_DOWN,
		// and all four are also in MODIFYING_ACTIONS.
		REORDERING_ACTIONS =  Collections.unmodifiableSet(new HashSet<ActionIdentifier> 
		(Arrays.asList(new ActionIdentifier[] {
									TOGGLE_REORDERING_STATE_ACTION,
									REORDER_ACTION,
									MOVE_UP_ACTION,
									MOVE_DOWN_ACTION
		})));		
	}
}
