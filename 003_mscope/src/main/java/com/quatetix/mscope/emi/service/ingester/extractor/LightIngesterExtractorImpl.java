/*
 * Builds a lightweight IngesterFile for one slide file without reading image metadata. A static
 * map picks a per-format SlideInfoExtractor by the lowercase file name, then by extension, then
 * the "*" fallback. The extractor lists the files that make up the slide, and extract sums their
 * sizes and stores them as the media files. The reference comes from the file name, or from the
 * parent folder for formats whose entry file has a fixed or shared name.
 */
package com.quatetix.mscope.emi.service.ingester.extractor;

import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSIFileUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * The LightIngesterExtractor is given one file and collects
 * the file's metadata and details.
 * 
 */
public class LightIngesterExtractorImpl implements IngesterExtractor {
  
  private static final Logger LOGGER = Logger.getLogger(LightIngesterExtractorImpl.class);

  private static final String ZEISS_FILENAME = "slidedat.ini";
  private static final String BACUS_FILENAME = "finalscan.ini";
  private static final String OLYMPUS_EXTENSION = "vsi";
  private static final String BIOVIEW_EXTENSION = "tsk";
  private static final String MIKROSCAN_EXTENSION = "sws";
  private static final String SINGLEFILE_EXTENSION = "*";
  private static final String ZEISS_SUB_FILE_EXTENSION = "dat";
  private static final String IDEXX_FS_SUB_FILENAME = "tiles.dat";
  private static final String HAMAMATSU_NDPIS_EXTENSION = "ndpis";
  private static final String CCITI_FILENAME = "cciti.xml";
  private static final String DICOM_MASTER_INDEX_FILE_EXTENSION = "dcmindex";
  private static final String DICOM_DCM_FILE_EXTENSION = "dcm";
  private static final String DICOM_DICOM_FILE_EXTENSION = "dicom";

  /**
   * Filled once in the static block and only read afterwards. Keys are either full lowercase file
   * names or bare extensions, and "*" holds the fallback. Several keys map to separate
   * MultiFileSlideInfoExtractor instances that behave the same.
   */
  private static Map<String, SlideInfoExtractor> extractors =
      new HashMap<String, LightIngesterExtractorImpl.SlideInfoExtractor>();

  static {
    extractors.put(CCITI_FILENAME, new MultiFileSlideInfoExtractor());
    extractors.put(IDEXX_FS_SUB_FILENAME, new MultiFileSlideInfoExtractor());
    extractors.put(BACUS_FILENAME, new MultiFileSlideInfoExtractor());
    extractors.put(OLYMPUS_EXTENSION, new OlympusSlideInfoExtractor());
    extractors.put(BIOVIEW_EXTENSION, new BioviewSlideInfoExtractor());
    extractors.put(MIKROSCAN_EXTENSION, new MultiFileSlideInfoExtractor());
    extractors.put(SINGLEFILE_EXTENSION, new SingleFileSlideInfoExtractor());
    extractors.put(HAMAMATSU_NDPIS_EXTENSION, new HamamatsuNdpisSlideInfoExtractor());
    extractors.put(ZEISS_FILENAME, new ZeissSlideInfoExtractor());
    extractors.put(DICOM_MASTER_INDEX_FILE_EXTENSION, new DicomWsiSlideInfoExtractor());
  }

  @Override
  public IngesterFile extract(File file) throws Exception {
    // The extractor comes first because its file list drives both the size attribute and the media
    // files.
    SlideInfoExtractor extractor = getExtractor(file);

    Map<String, Object> attributes = new HashMap<String, Object>();
    attributes.put("ingester.file.reference", getReference(file));
    attributes.put("ingester.file.name", file.getAbsolutePath());
    long size = 0;
    List<File> multiFiles = extractor.getMultiFiles(file);
    // Sums the sizes of every file in the slide. For example, a Zeiss folder with a 1 KB
    // slidedat.ini and two 10 MB .dat files gives about 20 MB.
    for (File multiFile : multiFiles) {
      size += multiFile.length();
    }
    // An empty list, as from the single-file extractor, or files that are all empty, fall back to
    // the size of the given file.
    if (size == 0) {
      size = file.length();
    }
    attributes.put("ingester.file.size", size);
    // The key is present but has no value, because this extractor reads no scan date.
    attributes.put("ingester.file.scan.date", null);
    attributes.put("ingester.file.format", VirtualImageUtils.getFormat(file));

    IngesterFile ingesterFile = new IngesterFile(file, attributes);
    ingesterFile.setMultiFile(isMultiFileSlide(file));
    if (ingesterFile.isMultiFile()) {
      // For multi-file slides the relative root is the directory that holds the slide's own
      // folder.
      ingesterFile.setRelativeRoot(file.getParentFile().getParentFile());
    }
    ingesterFile.setSupportedByViewer(VirtualImageUtils.isVirtualImage(file));
    ingesterFile.setMediaFiles(multiFiles);
    return ingesterFile;
  }

  @Override
  public IngesterFile extract(File file, String[] metadataAttributes) throws Exception {
    // The requested attribute names are ignored, so both overloads return the same result.
    return extract(file); // Lightweight interface only, doesn't support attributes
  }

  private boolean isMultiFileSlide(File file) {
    return isZeiss(file) || isOlympus(file) || isBioview(file) || isBacus(file) || isMikroscan(file)
        || isHamamatsuNDPIS(file) || isIdexxFs(file) || isCCITI(file) || isDicom(file);
  }

  /**
   * Olympus, Hamamatsu NDPIS, IDEXX and DICOM count as multi-file but not as parent slides, so
   * their reference still comes from their own file name.
   */
  private boolean isParentSlide(File file) {
    return isZeiss(file) || isBioview(file) || isBacus(file) || isMikroscan(file) || isCCITI(file);
  }

  private String getReference(File file) {
    // Takes the name up to the last dot, so "case1.vsi" gives "case1". A name with no dot makes
    // lastIndexOf return -1, and substring then throws.
    String reference = file.getName().substring(0, file.getName().lastIndexOf("."));
    if (isParentSlide(file)) {
      // For example, ".../CaseA/Slidedat.ini" gives the reference "CaseA".
      reference = file.getParentFile().getName();
    }
    return reference;
  }

  private boolean isZeiss(File file) {
    // Checks that match on a file name lowercase it first. Checks that match on an extension
    // compare FileUtil's result exactly.
    return ZEISS_FILENAME.equals(file.getName().toLowerCase());
  }

  private boolean isOlympus(File file) {
    return OLYMPUS_EXTENSION.equals(FileUtil.getFileExtension(file));
  }

  private boolean isBioview(File file) {
    return BIOVIEW_EXTENSION.equals(FileUtil.getFileExtension(file));
  }
  
  private boolean isHamamatsuNDPIS(File file) {
     return HAMAMATSU_NDPIS_EXTENSION.equals(FileUtil.getFileExtension(file));
  }

  private boolean isBacus(File file) {
    return BACUS_FILENAME.equals(file.getName().toLowerCase());
  }

  private boolean isMikroscan(File file) {
    return MIKROSCAN_EXTENSION.equals(FileUtil.getFileExtension(file));
  }

  private boolean isIdexxFs(File file) {
    return IDEXX_FS_SUB_FILENAME.equals(file.getName().toLowerCase());
  }
  
  private boolean isCCITI(File file) {
    return CCITI_FILENAME.equals(file.getName().toLowerCase());
  }
  
  private boolean isDicom(File file) {
    return DICOM_MASTER_INDEX_FILE_EXTENSION.equals(FileUtil.getFileExtension(file));
  }

  /**
   * Add files recursively with exclusions
   */
  private static void addFilesRecursively(List<File> files, File directory) {
    // listFiles returns null when the path is not a readable directory, so the directory must
    // exist.
    for (File fileElement : directory.listFiles()) {
      // Plain files and directories named .svn, data.mscopedir or .thumbnails are added as single
      // entries and are not walked. Every other directory is walked and is not added itself.
      if (!(fileElement.isDirectory() && !".svn".equals(fileElement.getName())
          && !"data.mscopedir".equals(fileElement.getName()) && !".thumbnails"
          .equals(fileElement.getName()))) {
        files.add(fileElement);
      } else {
        addFilesRecursively(files, fileElement);
      }
    }
  }

  /**
   * Looks up the extractor by file name, then by extension, falling back to the single file extractor.
   */
  static SlideInfoExtractor getExtractor(File file) {
    // A name match takes priority over the extension, so "Tiles.dat" resolves through the
    // "tiles.dat" key.
    SlideInfoExtractor extractor = extractors.get(file.getName().toLowerCase());
    if (extractor != null) {
      return extractor;
    }
    extractor = extractors.get(FileUtil.getFileExtension(file));
    if (extractor != null) {
      return extractor;
    }
    return extractors.get(SINGLEFILE_EXTENSION);
  }

  // EXTRACTORS

  abstract static class SlideInfoExtractor {
    /**
     * Returns every file that makes up the slide. An empty list tells extract to treat it as a
     * single file.
     */
    abstract List<File> getMultiFiles(File file) throws IOException;
  }

  static class ZeissSlideInfoExtractor extends SlideInfoExtractor {

    @Override
    List<File> getMultiFiles(File file) {
      // Collects the .dat files next to the ini file, then appends the ini file itself.
      File[] files = file.getParentFile().listFiles(new FileFilter() {
        public boolean accept(File pathname) {
          return ZEISS_SUB_FILE_EXTENSION.equals(FileUtil.getFileExtension(pathname));
        }
      });
      List<File> zeissFiles = new ArrayList<File>(Arrays.asList(files));
      zeissFiles.add(file);
      return zeissFiles;
    }
  }

  static class OlympusSlideInfoExtractor extends SlideInfoExtractor {

    @Override
    List<File> getMultiFiles(File file) {
      List<File> files = new ArrayList<File>();
      // VSIFileUtils derives the subfile directory from the .vsi path, and that whole tree is
      // walked.
      File subfileDirectory = new File(VSIFileUtils.extractSubfilesDirectoryPath(file));
      addFilesRecursively(files, subfileDirectory);
      files.add(file); // VSI file goes last
      return files;
    }
  }

  static class BioviewSlideInfoExtractor extends SlideInfoExtractor {
    @Override
    List<File> getMultiFiles(File file) {
      List<File> files = new ArrayList<File>();
      // The .tsk file sits one level below the slide root, so the walk starts at its grandparent.
      File rootDir = file.getParentFile().getParentFile();
      LightIngesterExtractorImpl.addFilesRecursively(files, rootDir);
      return files;
    }
  }

  static class MultiFileSlideInfoExtractor extends SlideInfoExtractor {
    @Override
    List<File> getMultiFiles(File file) {
      List<File> files = new ArrayList<File>();
      // Walks the whole directory, so the entry file is included along with its siblings.
      File rootDir = file.getParentFile();
      LightIngesterExtractorImpl.addFilesRecursively(files, rootDir);
      return files;
    }
  }
  
  /**
   * Hamamatsu NDPIS wrapper files list referenced images in Image attributes.
   * Add them to the slide. 
   *
   */
  static class HamamatsuNdpisSlideInfoExtractor extends SlideInfoExtractor {
    /**
     * For example, "Image0 = part.ndpi" captures "part.ndpi". Because matches() is used, the
     * pattern must cover the whole line.
     */
    private static final Pattern IMAGE_LINE_PATTERN = Pattern.compile("^Image\\d+\\s*=\\s*(.*)");

    @Override
    List<File> getMultiFiles(File file) throws IOException {
      List<File> files = new LinkedList<File>();
      files.add(file);
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
        String line;
        while ((line = reader.readLine()) != null) {
          Matcher m = IMAGE_LINE_PATTERN.matcher(line);
          if (m.matches()) {
            // Referenced names resolve relative to the NDPIS file's directory.
            File imageFile = new File(file.getParentFile(), m.group(1));
            // Canonical paths resolve ".." and links, so a name such as "../other.ndpi" is skipped
            // with a warning.
            if (isInsideDirectory(file.getAbsoluteFile().getParentFile(), imageFile)) {
              files.add(imageFile);
            } else {
              LOGGER.warn("Ignoring NDPIS image outside the slide directory: " + m.group(1));
            }
          }
        }
      }
      return files;
    }

    private static boolean isInsideDirectory(File directory, File candidate) throws IOException {
      String base = directory.getCanonicalPath();
      // The trailing separator stops "/data/slide" from accepting "/data/slide2/x.ndpi".
      if (!base.endsWith(File.separator)) {
        base = base + File.separator;
      }
      return candidate.getCanonicalPath().startsWith(base);
    }
  }
  
  /**
   * A DICOM WSI slide is stored in a dcmindex 'wrapper' file whose directory contains 
   * files having a extension of .dcm or .dicom. 
   * Add all of the dicom files here.
   *
   */
  private static class DicomWsiSlideInfoExtractor extends SlideInfoExtractor {
    @Override
    List<File> getMultiFiles(File file) {
      // Keeps .dcm and .dicom files from the index file's directory, and the index file is
      // appended last.
      File[] files = file.getParentFile().listFiles(new FileFilter() {
          public boolean accept(File pathname) {
              boolean isDcm = DICOM_DCM_FILE_EXTENSION.equals(FileUtil.getFileExtension(pathname));
              boolean isDicom = DICOM_DICOM_FILE_EXTENSION.equals(FileUtil.getFileExtension(pathname));
              
              return isDcm || isDicom;
          }
      });
      List<File> fileArrayList = new ArrayList<File>(Arrays.asList(files));
      fileArrayList.add(file);
      return fileArrayList;
    }
  }

  /**
   * Fallback for files without a specific extractor; returns no additional files.
   *
   */
  static class SingleFileSlideInfoExtractor extends SlideInfoExtractor {
    @Override
    List<File> getMultiFiles(File file) {
      LOGGER.info("Using SingleFileSlideInfoExtractor to get files");
      // The list is empty, so extract falls back to the entry file's own size.
      return Collections.<File>emptyList();
    }
  }

}
