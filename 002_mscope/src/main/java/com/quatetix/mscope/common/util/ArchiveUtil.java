package com.quatetix.mscope.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The <code>ArchiveUtil</code> class provides utilities that help manage zip file archives. 
 *
 */
public class ArchiveUtil {

  /**
   * File extensions for compressed archives
   */
  public static final String ARCHIVE_EXTENSION = ".zip";

  /**
   * Properties file used for storing parameters with the archive file.  
   */
  public static final String ARCHIVE_PROPERTIES_FILE = "archive.properties";

  private static final int BUFFER_SIZE = 2048;

  private ArchiveUtil() {
    // Hidden constructor for utility classes
  }


  /**
   * <code>Canceller</code> is a simple helper used to interrupt a zip archive request. A new <code>Canceller</code> 
   * is supplied to the archive method.  Once the archive request has begun, the canceller can be signaled to cancel the 
   * archiving request.
   */
  public static class Canceller {

    public volatile boolean cancel = false;

  }
  
  /**
   * Utility to archive a file or directory.
   * @param source <code>File</code> object that represents a file or directory
   * @param destArchive <code>File</code> existing or non-existing compressed archive file that will contain the source file
   * @param params <code>Map</code>, optional parameters to include in prop file for the archive
   * @throws IOException read error
   */
  public static void archive(File source, File destArchive, Map<String, String> params) throws IOException {

    List<File> sourceList = new ArrayList<File>();
    sourceList.add(source);
    
    archive(source.getParentFile(), sourceList, destArchive, params);
    
  }

  /**
   * Utility to archive one or more files or directories.
   * @param root <code>File</code>, the file or directory from which the set of files or directories has been extracted.
   * The destination archive will preserve the relative path of the extracted file or directory so that it can
   * be re-extracted in the same relative location.   
   * @param sourceList <code>List</code> list of files or directories to archive
   * @param destArchive <code>File</code> existing or non-existing compressed archive file that will contain the source file
   * @param params <code>Map</code> optional parameters to include in prop file for the archive
   * @throws IOException read error
   */
  public static void archive(File root, List<File> sourceList, File destArchive, Map<String, String> params) throws IOException {

    archive(root, sourceList, destArchive, params, new Canceller());
    
  }  
  
  /*
   * Utility to archive one or more files or directories and cancel at any time
   */
  public static void archive(File root, List<File> sourceList, File destArchive, Map<String, String> params, Canceller canceller) throws IOException {

    for (File source : sourceList) {
      if (!source.getAbsolutePath().startsWith(root.getAbsolutePath())) {
        throw new IllegalArgumentException("The files and directories to archived must be under the root directory");
      }
    }

    destArchive.getParentFile().mkdirs();

    FileOutputStream dest = new FileOutputStream(destArchive, false);
    ZipOutputStream archive = new ZipOutputStream(new BufferedOutputStream(dest));
    File propFile = new File(root, ARCHIVE_PROPERTIES_FILE);

    if (params != null) {

      Properties properties = new Properties();
      properties.putAll(params);

      FileOutputStream propStream = new FileOutputStream(propFile);
      try {
        properties.store(propStream, null);
        propStream.flush();
      } finally {
        propStream.close();
      }

      sourceList.add(propFile);
    }

    archive.setLevel(Deflater.NO_COMPRESSION);

    int offset = root.getAbsolutePath().length() + 1;


    for (File source : sourceList) {

      if (canceller.cancel) {
        break;
      }

      if (source.isDirectory()) {

        addDirectory(source, archive, offset, canceller );

      } else {

        addFileEntry(source, archive, offset, canceller);
      }
    }

    archive.flush();
    archive.close();

    // If the archiving request has been canceled, remove the archive
    if (canceller.cancel) {
      destArchive.delete();
    }
    
    // We've added the properties file to the archive; but since it is only used for this 
    // archiving request, remove the file.
    if (params!=null) {
      propFile.delete();
    }
  }

  /**
   * Utility to add a directory to an archive.  Note this is a recursive utility
   * that also directs files to be added to the support method <code>addFileEntry</code>
   * @param sourceDir dir to add to archive
   * @param archive <code>ZipOutputStream</code> (current archive being written)
   * @param offset offset of parent dir
   * @param canceller allows cancelation of the current archive request. 
   * @throws IOException read error
   */
  private static void addDirectory(File sourceDir, ZipOutputStream archive, int offset, Canceller canceller)
  throws IOException {

    File[] children = sourceDir.listFiles();

    for (File child : children) {

      if (child.isDirectory()) {

        if (! ".svn".equalsIgnoreCase(child.getName())) {

          addDirectory(child, archive, offset, canceller);
        }

      } else {

        addFileEntry(child, archive, offset, canceller);
      }
    }
  }

  /**
   * Utility to add an entry to the archive for the named file.
   * @param sourceFile file to add to the archive
   * @param archive existing archive
   * @param offset offset of the file
   * @param canceller allows cancelation of the current archive request.

   * @throws IOException read error
   */
  private static void addFileEntry(File sourceFile, ZipOutputStream archive, int offset, Canceller canceller) throws IOException {

    ZipEntry entry = new ZipEntry(sourceFile.getAbsolutePath().substring(offset));
    entry.setSize(sourceFile.length());
    entry.setCompressedSize(sourceFile.length());

    archive.putNextEntry(entry);

    FileInputStream in = new FileInputStream(sourceFile);
    BufferedInputStream origin = new BufferedInputStream(in, BUFFER_SIZE);

    byte[] data = new byte[BUFFER_SIZE];
    int count;

    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1 && ! canceller.cancel) {
      archive.write(data, 0, count);
    }

    origin.close();

    archive.closeEntry();

  }

  /**
   * Utility returns the set of parameters associated with the
   * supplied archive file.
   * @param archiveFile file to read parameters from
   * @param destDir destination directory to extract to
   * @param skipProperties indicates whether to skip extracting of properties file
   * @return a list of persisted parameters.  Null if no parameters exist.
   * @throws IOException read error
   */
  public static Map<String, String> extract(File archiveFile, File destDir, boolean skipProperties) throws IOException {
    //extract files
    FileInputStream src = new FileInputStream(archiveFile);
    ZipInputStream archive = new ZipInputStream(new BufferedInputStream(src));
    Map<String, String> parameters = null;

    try {

      ZipEntry entry;

      while ((entry = archive.getNextEntry()) != null) {

        String entryName = entry.getName();

        // UNIX Fix
        entryName = entryName.replace('\\', '/');

        String fileName = destDir.getAbsolutePath() + File.separator + entryName;

        File newFile = new File(fileName);

        // skip entries that would be written outside the destination directory
        if (!newFile.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
          continue;
        }

        newFile.getParentFile().mkdirs();

        if (entry.isDirectory()) {
          newFile.mkdir();
          continue;
        } else if(ARCHIVE_PROPERTIES_FILE.equals(entryName) && skipProperties) {
          continue;
        }

        byte[] data = new byte[BUFFER_SIZE];
        FileOutputStream fos = new FileOutputStream(newFile, false);
        // write out the file
        BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER_SIZE);

        int count;

        while((count = archive.read(data, 0, BUFFER_SIZE)) != -1) {
          dest.write(data, 0, count);
        }

        dest.flush();
        dest.close();

      }



      parameters = getArchiveProperties(destDir);

    } finally {

      archive.close();
    }

    return parameters;
  }

  /**
   * Gets the archive properties
   * @param destDir the destination directory
   * @return the properties as a <code>Map</code>
   * @throws IOException read error
   */
  private static Map<String, String> getArchiveProperties(File destDir) throws IOException {

    File propFile = new File(destDir, ARCHIVE_PROPERTIES_FILE);

    if (!propFile.exists()) {
      return null;
    }

    FileInputStream inStream = null;
    Map<String, String> parameters = null;

    try {

      inStream = new FileInputStream(propFile);
      Properties archiveProps = new Properties();
      archiveProps.load(inStream);

      parameters = new LinkedHashMap<String, String>();

      for (Map.Entry property : archiveProps.entrySet()) {

        parameters.put((String)property.getKey(), (String)property.getValue());
      }

    } finally {

      if (inStream != null) {
        inStream.close();
      }
    }

    return parameters;
  }

}
