package com.quatetix.mscope.viewer.component.tools;

import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.process.JavaProcess;
import com.quatetix.mscope.viewer.localconfig.LocalConfigManager;

import java.io.File;
import java.io.IOException;

/**
 * Class that stores the ImageJ location in the local config and launches
 * ImageJ.
 */
public final class ImageJProcess {

	/**
	 * ImageJ is started with the same Java installation that runs the viewer.
	 */
	private static final String jrehomedir = System.getProperty("java.home");
	/** the ImageJ jar file name */
	public static final String IMAGE_J_FILENAME = "ij.jar";

	/**
	 * Gets the ImageJ jar file from the local config.
	 * @return a File object representing the ImageJ jar file, null if no ImageJ
	 * jar file is stored
	 */
	public static File getImageJJarFilePathFromConfig() {
		MyOptional<String> imageJstringOptional =
			LocalConfigManager.getInstance().loadImageJJarFilePath();

		if (imageJstringOptional.isPresent()) {
			String path = imageJstringOptional.get();
			return new File(path);
		}
		return null;
	}

	/**
	 * Writes the absolute path of an ImageJ jar file to the local config.
	 * 
	 * @param imageJFile an ImageJ jar file
	 */
	public static void saveImageJJarFilePathToConfig(File imageJFile) {
		LocalConfigManager.getInstance().saveImageJJarFilePath(imageJFile
			.getAbsolutePath());
	}

	/**
	 * Requires a stored ImageJ path; with none stored, the config lookup returns null.
	 */
	private static String getImagejDirectoryPath() {
		File imagejFile = getImageJJarFilePathFromConfig();
		return imagejFile.getParent();
	}

	private static String[] getImagejJavaArguments() {
		switch (OS.getCurrentOS()) {
			case MACOS:
				// On macOS the dock icon is taken from ImageJ.icns next to the jar.
				return new String[] { "-Xdock:icon=" + getImagejDirectoryPath() +
					File.separator + "ImageJ.icns", "-Xdock:name=ImageJ",
					"-Dplugins.dir=" + getImagePluginsPath() };
			default:
				return new String[] { "-Dplugins.dir=" + getImagePluginsPath() };
		}
	}

	/**
	 * Example: a jar at dir/ij.jar gives dir/plugins.
	 */
	private static String getImagePluginsPath() {
		return getImagejDirectoryPath() + File.separator + "plugins";
	}

	/**
	 * Launches the configured ImageJ jar as a separate Java process, passing
	 * the given file name as its command line argument.
	 * @param imageFilename the file name to pass to imagej
	 * @return the return value of the imagej process
	 * @throws InterruptedException if interrupted while running the process
	 * @throws IOException if the process cannot be started
	 */
	public static int launch(String imageFilename) throws IOException, InterruptedException {
		String[] imagejJavaArguments = getImagejJavaArguments();
		String[] imagejcmdArguments = new String[] { imageFilename };
		// The jar path is re-read from config on every launch, so a newly saved location applies
		// to the next launch.
		return JavaProcess.exec(jrehomedir, getImageJJarFilePathFromConfig()
			.getAbsolutePath(), "ij.ImageJ", imagejJavaArguments, imagejcmdArguments,
			false);
	}

	/**
	 * Creates a File object out of a directory path. Does not verify the
	 * directory exists or has an ij.jar file.
	 * @param directoryPath A string representing the path of a directory.
	 * @return A File object pointing to an ij.jar file.
	 */
	public static File getJarFileAtDirectory(String directoryPath) {
		// Example: "dir" gives dir/ij.jar, whether or not it exists.
		return new File(directoryPath, ImageJProcess.IMAGE_J_FILENAME);
	}
}
