/*
 * Builds an UploadComponentImpl together with an Uninstaller whose uninstall call destroys that
 * component. Callers receive both in a Tuple2 and should call uninstall once the component is no
 * longer needed.
 */
package com.quatetix.mscope.uploadtool.component.upload;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.framework.manager.impl.PluginManagerImpl;
import com.quatetix.mscope.commonviewer.component.media.FilteredMediaViewModel;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.configuration.UploadToolNGConfigurationService;

public class UploadComponentFactory {
	
	public static Tuple2<UploadComponent, Uninstaller> getUploadComponent(UploadToolNGConfigurationService configService,final PluginManagerImpl pluginManagerImpl, final MediaSelectionModel selectionModel , final FilteredMediaViewModel mediaModel) {
	   
		final UploadComponentImpl uploadComponent = new UploadComponentImpl(configService,pluginManagerImpl, selectionModel, mediaModel);
		
		// The anonymous uninstaller holds the final component reference, so calling uninstall
		// reaches the same instance that is returned.
		Uninstaller uninstaller = new Uninstaller() {
			@Override
			public void uninstall() {
				uploadComponent.destroy();
			}
		};
		return new Tuple2<UploadComponent, Uninstaller>(uploadComponent, uninstaller);
	}
}
