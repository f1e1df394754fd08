/*
 * Installs the viewer-state save and load feature into an application context. During installation
 * it builds a viewer state API, which is remote when a URL is configured and a no-op constant
 * otherwise. It also builds one metadata holder shared by the save dialog, the metadata provider
 * and the action set. Both file dialogs and the action set are created, and three buttons are
 * bound to its actions. Once installation is complete, a configured positive viewer state id is
 * loaded automatically through the load action.
 */
package com.quatetix.mscope.viewer.component.savestate;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.SettableObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApi;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApiMediaCommImpl;
import com.quatetix.mscope.viewer.ViewerExchangeSingleton;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.ApplicationOnlyInstallation;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.savestate.action.SaveStateActionSetImpl;
import com.quatetix.mscope.viewer.component.savestate.view.LoadFileProvider;
import com.quatetix.mscope.viewer.component.savestate.view.SaveFileProvider;
import com.quatetix.mscope.viewer.component.savestate.view.ViewerStateMetaDataProvider;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.filechooser.FileFilter;

public class SaveStateComponent extends AbstractComponent {

    /**
     * The same string as SAVE_BUTTON_IDENTIFIER, so the component and its save button share one
     * identifier.
     */
    public static final String COMPONENT_IDENTIFIER = "savestate";
    
    public static final String SAVE_BUTTON_IDENTIFIER = "savestate";
    public static final String SAVE_FILE_BUTTON_IDENTIFIER = "savestatefile";
    public static final String LOAD_FILE_BUTTON_IDENTIFIER = "loadstatefile";
    
    /**
     * The extension without a dot; the dotted form below is what the file filter matches against.
     */
    public static final String VIEWER_STATE_EXTENSION = "msv";
    public static final String VIEWER_STATE_DOT_EXTENSION = "." + VIEWER_STATE_EXTENSION;
    
    /**
     * Size of the thumbnail displayed in file load/save dialogs
     */
    public static final int STATE_FILE_THUMBNAIL_SIZE = 256;
    
    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

    @Override
    public ApplicationInstallation installIntoApplicationContext(
            ApplicationContext applicationContext) {
        return new SaveStateApplicationInstallation(applicationContext, this);
    }
    
    /**
     * Application installation for the component
     */
    private class SaveStateApplicationInstallation extends ApplicationOnlyInstallation {

        /**
         * Built in the constructor and used again in installationComplete for the automatic load.
         */
        private final ActionSet<SaveStateAction> actionSet;
        /**
         * Read from the basic configuration; it may be null, which is checked before use.
         */
        private final Integer viewerStateId;
        
        private SaveStateApplicationInstallation(ApplicationContext applicationContext, Component component) {
            super(component);
            
            // Called during construction, so a subclass override of createViewerStateApi takes
            // effect here.
            ViewerStateApi viewerStateApi = createViewerStateApi(applicationContext);
            
            // Starts as NO_VIEWER_STATE_META_DATA. The same holder instance goes to the save
            // dialog, the metadata provider and the action set, so all three see one value.
            SettableObservableProvider<ViewerStateMetaData> viewerStateMetaDataHolder = 
                    d(new SettableObservableProviderImpl<>(ViewerStateMetaData.NO_VIEWER_STATE_META_DATA));
            
            // The viewer's AWT component is taken from the singleton and passed to the metadata
            // provider.
            java.awt.Component viewerComponent = ViewerExchangeSingleton.getInstance().getViewerComponent();
            
            // The serialize and deserialize actions come from the context, so the action set
            // reuses the viewer's own state conversion.
            actionSet = d(SaveStateActionSetImpl.create(
                    applicationContext.getAction(ViewerAction.SERIALIZE_TO_ACTION),
                    applicationContext.getAction(ViewerAction.DESERIALIZE_ACTION),
                    applicationContext.getViewportContextGridProvider(),
                    viewerStateApi, 
                    new SaveFileProvider(TranslationUtil.getMessage("viewer.savestate.file.save.title"), viewerStateMetaDataHolder),
                    new LoadFileProvider(TranslationUtil.getMessage("viewer.savestate.file.load.title"), SaveStateComponent.FILE_FILTER),
                    new ViewerStateMetaDataProvider(viewerStateMetaDataHolder, viewerComponent),
                    viewerStateMetaDataHolder,
                    applicationContext.getMessageTarget()));
            
            // The two file buttons open file choosers for saving and loading state files.
            u(applicationContext.addButton(SAVE_FILE_BUTTON_IDENTIFIER, 
                    actionSet.getAction(SaveStateAction.SAVE_STATE_TO_USER_FILE_ACTION)));
            u(applicationContext.addButton(LOAD_FILE_BUTTON_IDENTIFIER, 
                    actionSet.getAction(SaveStateAction.LOAD_STATE_FROM_USER_FILE_ACTION)));
            
            // This button opens the dialog for saving state under an id, not to a file.
            u(applicationContext.addButton(SAVE_BUTTON_IDENTIFIER, 
                    actionSet.getAction(SaveStateAction.SAVE_STATE_USER_ACTION)));
            
            // Read last, after the action set exists, but only acted on once installationComplete
            // runs.
            viewerStateId = applicationContext.getBasicConfiguration().getViewerStateId();
        }
        
        @Override
        public void installationComplete() {
            // A null, zero or negative id means no automatic load. With an id of 5, state 5 is
            // loaded as soon as installation completes.
            if(viewerStateId != null && viewerStateId > 0) {
                actionSet.getAction(SaveStateAction.LOAD_STATE_ACTION).execute(viewerStateId, "system");
            }
        }
    }
    
    /**
     * Creates a viewer state IO implementation
     */
    protected ViewerStateApi createViewerStateApi(ApplicationContext context) {
        // An empty URL skips the remote API altogether and the no-op API is returned.
        String apiUrl = context.getBasicConfiguration().getViewerStateApiURL();
        if(!StringUtils.isEmpty(apiUrl)) {
            try {
                // The media comm client is obtained from the context's client manager for the
                // configured URL.
                return new ViewerStateApiMediaCommImpl(context.getMediaCommClientManager().getMediaCommClient(new URL(apiUrl)));
            } catch (MalformedURLException e) {
                // A badly formed URL is reported through the context and not thrown, so
                // installation carries on with the no-op API.
                context.handleError("Invalid viewer state API URL " + apiUrl, COMPONENT_IDENTIFIER, e);
            }
        }
        // Reached both when no URL is set and when the URL is malformed.
        return ViewerStateApi.NO_VIEWER_STATE_API;
    }
    
    /**
     * {@link FileFilter} that filters for viewer state files
     */
    private static final FileFilter FILE_FILTER = new FileFilter() {
        
        @Override
        public String getDescription() {
            // The description text comes from the translation bundle, so it follows the current
            // language.
            return TranslationUtil.getMessage("viewer.savestate.file_filter.description");
        }
        
        @Override
        public boolean accept(File file) {
            // Directories are accepted so the user can browse into them. The suffix match is
            // case-sensitive, so "state.msv" passes and "state.MSV" does not.
            return file.isDirectory() || file.getName().endsWith(VIEWER_STATE_DOT_EXTENSION);
        }
    };
}
