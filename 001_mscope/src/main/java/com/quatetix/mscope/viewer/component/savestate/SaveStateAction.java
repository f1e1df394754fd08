package com.quatetix.mscope.viewer.component.savestate;

import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;

import java.io.File;

/**
 * Each constant has a typed identifier below, and the identifier's parameter type fixes what
 * execute must be given.
 */
public enum SaveStateAction {
    
    /**
     * Opens a file chooser window to save the viewer state (application and media data)
     */
    SAVE_STATE_TO_USER_FILE,
    
    /**
     * Saves the viewer state to the provided {@link File}
     */
    SAVE_STATE_TO_FILE,
    
    /**
     * Opens a file chooser window to restore the application state from a file
     */
    LOAD_STATE_FROM_USER_FILE,
    
    /**
     * Loads the viewer state (application and media data) from the provided {@link File}
     */
    LOAD_STATE_FROM_FILE,
    
    /**
     * Opens a "select viewer state to save" dialog
     */
    SAVE_STATE_USER,
    
    /**
     * Saves the application state (application and media data) under the provided id.
     */
    SAVE_STATE,
    
    /**
     * Restores the application state (application and media data) identified by the provided id.
     */
    LOAD_STATE;
    
    /**
     * The parameterless identifiers belong to the actions that open a dialog or chooser to ask the
     * user.
     */
    public static final EnumActionIdentifierNoParam<SaveStateAction> SAVE_STATE_TO_USER_FILE_ACTION = 
            new EnumActionIdentifierNoParamImpl<>(SAVE_STATE_TO_USER_FILE);
    
    /**
     * Takes the target file plus two strings.
     */
    public static final EnumActionIdentifierWithParam<Tuple3<File, String, String>, SaveStateAction> SAVE_STATE_TO_FILE_ACTION =
            new EnumActionIdentifierWithParamImpl<>(SAVE_STATE_TO_FILE);
    
    public static final EnumActionIdentifierNoParam<SaveStateAction> LOAD_STATE_FROM_USER_FILE_ACTION = 
            new EnumActionIdentifierNoParamImpl<>(LOAD_STATE_FROM_USER_FILE);
    
    public static final EnumActionIdentifierWithParam<File, SaveStateAction> LOAD_STATE_FROM_FILE_ACTION =
            new EnumActionIdentifierWithParamImpl<>(LOAD_STATE_FROM_FILE);
    
    public static final EnumActionIdentifierNoParam<SaveStateAction> SAVE_STATE_USER_ACTION = 
            new EnumActionIdentifierNoParamImpl<>(SAVE_STATE_USER);
    
    /**
     * Takes the integer id to store under plus two strings.
     */
    public static final EnumActionIdentifierWithParam<Tuple3<Integer, String, String>, SaveStateAction> SAVE_STATE_ACTION =
            new EnumActionIdentifierWithParamImpl<>(SAVE_STATE);
    
    /**
     * The integer is the id of a stored state. SaveStateComponent runs this at startup with the
     * configured viewer state id.
     */
    public static final EnumActionIdentifierWithParam<Integer, SaveStateAction> LOAD_STATE_ACTION =
            new EnumActionIdentifierWithParamImpl<>(LOAD_STATE);
}
