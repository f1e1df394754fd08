package com.quatetix.mscope.common.util;

import com.quatetix.mscope.common.media.StringUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class FileUtil {
	private static final Logger log = Logger.getLogger(FileUtil.class);

	private final static String SINGLEFILE_EXTENSION = "*";

	/**
	 * Copies the whole file from position 0; FileOutputStream truncates an existing out file
	 * before the transfer.
	 */
	public static void copy(File in, File out) throws IOException {
		FileChannel inChannel = new FileInputStream(in).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(out).getChannel();
			long size = inChannel.size();
			long position = 0;
			while (position < size) {
				long count = inChannel.transferTo(position, size - position, outChannel);
				if (count <= 0)
					break;
				position += count;
			}
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

	/**
	 * renameTo reports failure by returning false rather than throwing, and may fail when the two
	 * paths are on different file systems.
	 */
	public static boolean move(File source, File destination) {
		return source.renameTo(destination);
	}

	public static boolean delete(File file) {
		return file.delete();
	}

	/**
	 * Deletes depth first, because a directory can only be removed once it is empty.
	 */
	public static boolean deleteDirectory(File directory) {
		if (!directory.isDirectory()) {
			throw new IllegalArgumentException("Path element provided isn't a directory");
		}
		boolean deleted = true;
		File[] children = directory.listFiles();
		// The &= keeps going after a failed child so every entry is still attempted.
		for (File child : children) {
			if (child.isDirectory()) {
				deleted &= deleteDirectory(child);
			} else {
				deleted &= child.delete();
			}
		}
		// The && skips deleting the directory itself once any child failed.
		return deleted && directory.delete();
	}

	/**
	 * Sums only file lengths; each subdirectory adds the total of its contents.
	 */
	public static long getDirectoryStorageSize(File directory) {
		if (!directory.isDirectory()) {
			throw new IllegalArgumentException("Path element provided isn't a directory");
		}
		long total = 0;
		File[] children = directory.listFiles();
		for (File child : children) {
			if (child.isDirectory()) {
				total += getDirectoryStorageSize(child);
			} else {
				total += child.length();
			}
		}
		return total;
	}

	public static byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			return getBytesFromStream(is);
		} finally {
			is.close();
		}
	}

	public static void copyBytesFromFile(File file, OutputStream os) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			copyBytesFromStream(is, os);
		} finally {
			IOUtil.quietlyClose(is);
		}
	}

	public static byte[] getBytesFromStream(InputStream is) throws IOException {
		// available() only sizes the first buffer; the output stream grows as needed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(is.available());
		copyBytesFromStream(is, baos);
		return baos.toByteArray();
	}

	public static void copyBytesFromStream(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[1024];
		int bytesRead = 0;
		while (bytesRead >= 0) {
			bytesRead = is.read(bytes, 0, bytes.length - 1);
			if (bytesRead > 0) {
				os.write(bytes, 0, bytesRead);
			}
		}
	}

	/**
	 * Retrieves just the bytes from a stream with a maximum length.
	 * 
	 * @param is
	 * @param length
	 * @return byte array containing the contents of the input stream
	 */
	public static byte[] getBytesFromStream(InputStream is, int length) throws IOException {
		// A single read may return fewer bytes than asked for, so reads repeat at the current
		// offset until length bytes are in.
		byte[] data = new byte[length];
		int read = 0;
		do {
			read += is.read(data, read, length - read);
		} while (read != length && read >= 0);
		if (read < 0) {
			throw new EOFException("Unexpected end of input stream");
		}
		return data;
	}

	/**
	 * mkdir creates only the last level, so the parent of dstDir must already exist. Plain files
	 * go through copy, which overwrites the target.
	 */
	public static void copyDirectory(File srcDir, File dstDir) throws IOException {
		if (srcDir.isDirectory()) {
			if (!dstDir.exists()) {
				dstDir.mkdir();
			}
			String[] children = srcDir.list();
			for (String aChild : children) {
				copyDirectory(new File(srcDir, aChild), new File(dstDir, aChild));
			}
		} else {
			copy(srcDir, dstDir);
		}
	}

	public static boolean deleteDirRecursively(File parent) {
		if (parent.isDirectory()) {
			// Child results are ignored; a child left behind makes the parent delete fail, which
			// is then logged as a node.
			for (File file : parent.listFiles()) {
				deleteDirRecursively(file);
			}
			if (!parent.delete()) {
				log.warn("Couldn't delete node: " + parent.getAbsolutePath());
				return false;
			}
			return true;
		} else {
			if (!parent.delete()) {
				log.warn("Couldn't delete leaf: " + parent.getAbsolutePath());
				return false;
			}
			return true;
		}
	}

	/**
	 * Writes a string to disk.
	 * 
	 * @param file
	 * @param content
	 * @throws IOException
	 *             if there is trouble writing the file to disk
	 */
	public static void writeFileContentsToDisk(File file, String content) throws IOException {
		// FileWriter uses the platform default charset and replaces any existing content.
		FileWriter fstream = new FileWriter(file);
		BufferedWriter out = new BufferedWriter(fstream);
		try {
			out.write(content);
		} finally {
			out.close();
		}
	}

	/**
	 * Returns a map of the given parent's file children. The name/pair values
	 * will be unique file names and the actual file objects.
	 * 
	 * @param parent
	 * @return a map of child files
	 */
	public static Map<String, File> getChildrenFileMap(File parent) {
		Map<String, File> result = new HashMap<String, File>();

		File children[] = parent.listFiles();
		// Names are unique within one directory, so no entry overwrites another.
		for (File child : children) {
			result.put(child.getName(), child);
		}

		return result;
	}

	/**
	 * Returns a list of the given parent's children that have file names that
	 * match the given pattern.
	 * 
	 * @param parent
	 *            folder
	 * @param filenamePattern
	 * @return zero or more file objects
	 */
	public static File[] getChildrenFiles(final File parent, final String filenamePattern) {
		return getChildrenFiles(parent, Pattern.compile(filenamePattern));
	}

	/**
	 * Returns a list of the given parent's children that have file names that
	 * match the given pattern.
	 * 
	 * @param parent
	 *            folder
	 * @param filenamePattern
	 * @return zero or more file objects
	 */
	public static File[] getChildrenFiles(final File parent, final Pattern filenamePattern) {
		return parent.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// find() matches anywhere in the name, so "tif" also accepts "a.tiff"; anchor the
				// pattern to match whole names.
				return filenamePattern.matcher(name).find();
			}
		});
	}

	/**
	 * Attempts to obtain only a single node given the parent and pattern to
	 * check for.
	 * 
	 * @param parent
	 *            directory
	 * @param filenamePattern
	 * @return the matching file; otherwise return null if no
	 *         file can be found.
	 */
	public static File getChildFileIfExists(File parent, String filenamePattern) {
		File[] children = getChildrenFiles(parent, filenamePattern);
		// listFiles gives no defined order, so with several matches the returned one is arbitrary.
		return children != null && children.length > 0 ? children[0] : null;
	}

	/**
	 * Writes the contents of the file to the destination folder.
	 * 
	 * @param data
	 * @param destination
	 * @param filename
	 * @throws IOException
	 */
	public static void writeFileBytesOnDisk(byte[] data, String destination, String filename) throws IOException {
		// With no destination the bare filename is resolved against the working directory.
		String filePath = StringUtils.isEmpty(destination) ? filename : new StringBuilder(destination).append(File.separator).append(filename).toString();
		writeFileBytesOnDisk(data, new File(filePath));
	}

	public static void writeFileBytesOnDisk(byte[] data, File file) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * Appends the directory with the system's file separator if a path
	 * separator does not exist at the end of the string.
	 */
	public static String fixDirPath(String path) {
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		return path;
	}

	/**
	 * Removes the directory's file separator from the end of the path string
	 * that ends with a file separator.
	 */
	public static String unfixDirPath(String path) {
		// Accepts both the platform separator and "/", but strips only one character, so "a//"
		// becomes "a/".
		if (path.endsWith(File.separator) || path.endsWith("/")) {
			return path.substring(0, path.length() - 1);
		} else {
			return path;
		}
	}

	public static String getFilename(String path) {
		// Splits on runs of either slash kind, so "a\\b//c.txt" gives "c.txt"; split drops
		// trailing empty parts, so "a/b/" gives "b".
		String[] split = path.split("[\\\\/]+");
		return split[split.length - 1];
	}

	/**
	 * Normalize slashes; a path not starting with a slash gets a trailing one.
	 */
	public static String normalizePath(String path) {
		// Example: "a\\b" becomes "a/b/", while "/a/b" stays as it is.
		path = path.replaceAll("\\\\", "/");
		if (!path.startsWith("/"))
			path += "/";
		return path;
	}

	/**
	 * @return returns the extension string excluding the '.' character or
	 *         returns "*" if the name has no '.' or ends with '.' (indicating
	 *         to the caller that the file is a single file and not a pattern)
	 */
	public static String getFileExtension(File file) {
		String fileName = file.getName();
		return getFileExtension(fileName);
	}

	public static String getFileExtension(String fileName) {
		String ext = getProperFileExtension(fileName);
		// A name without '.' or ending in '.' maps to "*", which callers treat as a single file
		// rather than a pattern.
		return !StringUtils.isEmpty(ext) ? ext : SINGLEFILE_EXTENSION;
	}

	/**
	 * @return returns the extension string excluding the '.' character or
	 *         returns "" (empty String) if the name has no '.' or ends with '.'
	 */
	public static String getProperFileExtension(String fileName) {
		int lastIndex = fileName.lastIndexOf('.');
		// A name without '.' or with a trailing '.' is treated as having no
		// extension.
		if (lastIndex == -1 || lastIndex == fileName.length() - 1) {
			return "";
		} else {
			// Example: "scan.tif" gives "tif".
			return fileName.substring(lastIndex + 1, fileName.length());
		}
	}

	/**
	 * Prepend the filename with the given prefix
	 * 
	 * @param filename
	 * @param prefix
	 * @param rename
	 *            whether or not to rename the file on disk
	 * @return the full path of the new name.
	 */
	public static String prefixFile(String filename, String prefix, boolean rename) {
		String newName;
		File file = new File(filename);
		if (file.exists()) {
			String absPath = file.getAbsolutePath();
			// Example: "/data/x.tif" with prefix "old_" gives "/data/old_x.tif". A path that does
			// not exist comes back unchanged and nothing is renamed.
			newName = absPath.substring(0, absPath.lastIndexOf(file.getName())) + prefix + file.getName();
			if (rename)
				file.renameTo(new File(newName));
		} else {
			newName = filename;
		}
		return newName;
	}

	/**
	 * Prepend the parent directory name with the given prefix
	 * 
	 * @param filename
	 *            to be prepended if parent directory exists
	 * @param prefix
	 * @param rename
	 *            whether or not to rename the directory on disk
	 * @return the full path of the To Be filename
	 */
	public static String prefixParentDirectory(String filename, String prefix, boolean rename) {
		File file = new File(filename);
		if (file.exists()) {
			File parent = file.getParentFile();
			File base = parent.getParentFile();
			String parentName = parent.getName();
			String newName = base.getAbsolutePath() + File.separator;
			// A leading underscore stays in front: "_scan" with prefix "p" becomes "_pscan".
			newName += parentName.startsWith("_") ? "_" + prefix + parentName.substring(1) : prefix + parentName;

			if (rename)
				parent.renameTo(new File(newName));
			// return the new name of the file including its directory
			return newName + File.separator + file.getName();
		} else {
			return filename;
		}
	}

	/**
	 * Create a temporary folder within the system's location for temporary
	 * files.
	 * 
	 * @param tempDirectoryName
	 *            name of the temp directory to be created.
	 * @return
	 * @throws IOException
	 */
	public static File createTempDirectory(String tempDirectoryName) throws IOException {
		File temp;
		// createTempFile reserves a unique name; deleting that file frees the name for mkdir.
		// File.createTempFile requires a prefix of at least three characters.
		temp = File.createTempFile(tempDirectoryName, ".dir");
		if (!temp.delete()) {
			throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
		} else if (!temp.mkdir()) {
			throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
		}
		return (temp);
	}

	/**
	 * Creates a directory with all necessary subfolders.
	 * 
	 * @param directoryPath
	 *            the full path
	 * @return
	 * @throws IOException
	 */
	public static File createSubDirectories(String directoryPath) throws IOException {

		File fileDirectory = new File(directoryPath);

		int retryCount = 0;

		boolean result = false;
		if (!fileDirectory.exists()) {
			// Retry creating the directory up to 1000 times before giving up.
			while (!fileDirectory.mkdirs() && retryCount < 1000) {
				fileDirectory.mkdirs();
				retryCount++;
			}
		}
		// Success is judged by whether the path exists afterwards, not by what mkdirs returned.
		result = fileDirectory.exists();
		if (!result) {
			throw new IOException("Could not create directory " + fileDirectory);
		}
		return fileDirectory;
	}

	/**
	 * Attempt to fix the file name by making sure its extension is correct.
	 * 
	 * @param filename
	 *            the file's name without a path
	 * @return filename with working extension; if filename is null then return
	 *         null.
	 */
	public static String applyTIFFSanityCheck(String filename) {
		if (filename == null)
			return null;
		// The check is case-insensitive: "scan.TIFF" is kept, while "scan.jpg" becomes
		// "scan.jpg.tif".
		boolean extensionFound = filename.toLowerCase().endsWith(".tif") || filename.toLowerCase().endsWith(".tiff");
		if (!extensionFound) {
			filename += ".tif";
		}
		return filename;
	}

	public static File[] listFiles(File dir) {
		// listFiles returns null when dir is not a directory or cannot be read; an empty array
		// lets callers loop without a check.
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		} else {
			return files;
		}
	}

	public static File[] listFiles(File dir, FileFilter filter) {
		File[] files = dir.listFiles(filter);
		if (files == null) {
			return new File[0];
		} else {
			return files;
		}
	}

	public static String[] list(File dir) {
		String[] files = dir.list();
		if (files == null) {
			return new String[0];
		} else {
			return files;
		}
	}

	public static File getLocalFileFromUrl(URL url) {
		try {
			// convert escaped characters like "%20" into single characters
			return new File(URLDecoder.decode(url.getPath(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Convert into a runtime exception.
			throw new IllegalArgumentException(e);
		}
	}

	public static String readableFileSize(long size) {
		// Zero or negative sizes give "0" with no unit.
		if (size <= 0) {
			return "0";
		}
		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		// Whole powers of 1024: 1536 gives log1024 of about 1.06, so group 1, and the result is
		// "1.5 kB".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Compares two files and sees if they are exactly the same file.
	 * 
	 * @param f1
	 * @param f2
	 * @return whether or not these files are the same
	 */
	public static boolean isSameFile(File f1, File f2) {
		String filePath1 = f1.getAbsolutePath();
		String filePath2 = f2.getAbsolutePath();
		// Equal absolute paths settle the question without touching the file system. Otherwise
		// canonical paths resolve "..", links and case, and an I/O error counts as different.
		if (filePath1.equals(filePath2)) {
			return true;
		} else {
			try {
				filePath1 = f1.getCanonicalPath();
				filePath2 = f2.getCanonicalPath();
				return filePath1.equals(filePath2);
			} catch (IOException e) {
				return false;
			}
		}
	}
}
