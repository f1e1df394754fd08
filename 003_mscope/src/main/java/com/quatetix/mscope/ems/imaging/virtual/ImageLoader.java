package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.manager.Manager;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.proxy.VirtualImageProxy;
import com.quatetix.mscope.ems.imaging.virtual.util.FormatNotSupportedException;

import java.io.File;
import java.io.IOException;

/**
 Provides access to VirtualImages, as well as proper "checking in" facilities
 to complement them.

 Use the methods below rather than directly requesting image objects from
 VirtualImagePool.
 */
public final class ImageLoader {

    /**
     * @see #checkoutVirtualImage(File, Manager)
     */
	public static VirtualImage checkoutVirtualImage(String hPath, 
			                                        float stretch,
			Manager<File,VirtualImage,VirtualImage> multiImageManager) 
	throws MScopeException, IOException, FormatNotSupportedException
	{
		// The path is wrapped in a File as given, with no existence check, so a missing file is
		// reported by the pool rather than here.
		File hFile = new File(hPath);
		return checkoutVirtualImage(hFile, stretch, multiImageManager);
	}
	
	/**
	 * <p>Returns a VirtualImage referenced by a given filePath.</p>
	 * <p>The VirtualImage must be checked back in via checkinVirtualImage
	 * when it is not in use.</p>
	 * @param hFile the file containing a VirtualImage to be returned
	 * @see #checkoutVirtualImage(File)
	 * @return the VirtualImage
	 * @throws IOException 
	 * @throws FormatNotSupportedException 
	 */
	public static VirtualImage checkoutVirtualImage(File hFile, float stretch, 
			Manager<File,VirtualImage,VirtualImage> multiImageManager) 
	throws MScopeException, IOException, FormatNotSupportedException
	{
		// The stretch value is passed to the pool unchanged. Every checkout in this class passes
		// true as the third argument.
		return VirtualImagePool.getInstance().checkoutVirtualImage(hFile, 
				                                                   stretch, 
				                                                   true,
				                                                   multiImageManager);
	}

    /**
     * @see #checkoutVirtualImage(File, Manager)
     */
	public static VirtualImage checkoutVirtualImage(File hFile) 
	throws MScopeException, IOException, FormatNotSupportedException {
		// A null manager resolves to the (File, Manager) overload, so this is a checkout with
		// stretch -1f and no multi-image manager.
		return checkoutVirtualImage(hFile, null);
	}
	
	/**
	 * @see #checkoutVirtualImage(File, Manager)
	 */
	public static VirtualImage checkoutVirtualImage(String hPath) 
	throws MScopeException, IOException, FormatNotSupportedException {
		// A null manager resolves to the (String, Manager) overload, which then converts the path
		// to a File.
		return checkoutVirtualImage(hPath, null);
	}
	
    /**
     * @see #checkoutVirtualImage(File, float, Manager)
     */
	public static VirtualImage checkoutVirtualImage(String hPath,
			Manager<File,VirtualImage,VirtualImage> multiImageManager) 
	throws MScopeException, IOException, FormatNotSupportedException
	{
		File hFile = new File(hPath);
		
		// Overloads without a stretch argument pass -1f. Keep this in step with the File overload
		// below.
		return checkoutVirtualImage(hFile, -1f, multiImageManager);
	}
	
    /**
     * @see #checkoutVirtualImage(File, float, Manager)
     */
	public static VirtualImage checkoutVirtualImage(
			File hFile, 
			Manager<File,VirtualImage,VirtualImage> multiImageManager) 
	throws MScopeException, IOException, FormatNotSupportedException
	{
		return VirtualImagePool.getInstance().checkoutVirtualImage(hFile, 
				                                                   -1f, 
				                                                   true,
				                                                   multiImageManager);
	}	
	
	/**
	 * Checks in the given virtual image.
	 * 
	 * @param vi the image to be checked in
	 * @throws IOException if a problem is encountered
	 */
	public static void checkinVirtualImage(VirtualImage vi) 
	throws MScopeException, IOException
	{
		// Proxies route their own check-in. A null vi fails the instanceof test and is handed to
		// the pool.
		if(vi instanceof VirtualImageProxy){
			((VirtualImageProxy)vi).checkIn();
		}else{
			VirtualImagePool.getInstance().checkinVirtualImage(vi);
		}
	}
}
