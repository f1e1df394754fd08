package com.quatetix.mscope.viewer;

import com.quatetix.mscope.common.standalone.AbstractConfigUrlInfo;

/**
 * Create a Standalone Viewer and starts its execution.
 */
public class ViewerOpener {

	/** Start Viewer.
	 * @param args command line arguments
	 * @return a StandaloneViewer instance
	 */
	public StandaloneViewer startViewer(String[] args) {
	 	AbstractConfigUrlInfo configUrlInfo=null;
		// Only a single argument is taken as the config URL; zero or several arguments leave
		// configUrlInfo null.
		if (args.length==1) {
			String param=args[0];
			configUrlInfo=new ViewerConfigUrlInfo(param);
		}
		return new StandaloneViewer(configUrlInfo);
	}

}
