package com.quatetix.mscope.ems.imaging.virtual.util;

import com.quatetix.mscope.common.Client2;
import com.quatetix.mscope.common.datatypes.Predicate;
import com.quatetix.mscope.common.manager.Manager;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.aperio.AperioVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.bacus.BacusVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.bioview.BioViewVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.cciti.CcitiVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.DicomFileMatchingAlgorithm;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.DicomVirtualImageMultiplexer;
import com.quatetix.mscope.ems.imaging.virtual.type.flat.BMPVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.flat.GIFVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.flat.JPEGVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.flat.MPEGImage;
import com.quatetix.mscope.ems.imaging.virtual.type.flat.PNGVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif.HamamatsuNDPISVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif.HamamatsuTIFFVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.idexx_fs.IdexxFsVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.isyntax.IsyntaxVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.jpeg2000.JPEG2KVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.SCNVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.mikroscan.MikroscanVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.motic.MoticVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.mscope.MScopeVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarFileUtil;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.olympus.ets.ETSVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.olympus.wtp.WTPVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.pff.PFFVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.slide.SlideV1VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.svs.SVSVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFMultiplexer;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSIVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.zeiss.ZeissVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingAlgorithm;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingResult;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.impl.DirectoryBaseMatchingAlgorithm;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.impl.FileBaseMatchingAlgorithm;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * VirtualImageUtils
 *         <p/>
 *         This class provides utility methods for returning VirtualImages
 */
public class VirtualImageUtils {
  private static final Logger LOGGER = Logger.getLogger(VirtualImageUtils.class);

  /**
   * Format strings are not unique: "TIFF" and "PFF" belong to several constants. A format string
   * alone therefore cannot identify one constant or its manufacturer.
   */
  public enum ImageType {
    AURORA_BOGUS("AURORA BOGUS", "AURORA"),
    AURORA_MSCOPE("AURORA MSCOPE", "AURORA"),
    MSCOPE_JAR("MSCOPE JAR", "AURORA"),
    MSCOPE_DIR("MSCOPE DIR", "AURORA"),
    APERIO_SVS("SVS", "APERIO"),
    APERIO_ACI("ACI", "APERIO"),
    APERIO_TIFF("TIFF", "APERIO"),
    BACUS("BACUS", "BACUS"),
    BIOVIEW("BIOVIEW", "BIOVIEW"),
    BIOIMAGENE_TIFF("TIFF", "ROCHE-VENTANA"),
    OLYMPUS_WTP("WTP", "OLYMPUS"),
    OLYMPUS_PFF("PFF", "OLYMPUS"),
    OLYMPUS_VSI("VSI", "OLYMPUS"),
    OLYMPUS_ETS("ETS", "OLYMPUS"),
    DICOM("DICOM", "DICOM"),
    DICOM_PDP("PDP", "DICOM"),
    LEICA("LEICA", "LEICA"),
    LAYER("LAYER", "UNKNOWN"),
    MOTIC("MOTIC", "MOTIC"),
    ZEISS("ZEISS", "ZEISS"),
    HAMAMATSU("TIFF", "HAMAMATSU"),
    FLAT("FLAT", "UNKNOWN"),
    MPEG("MPEG", "UNKNOWN"),
    JPEG("JPEG", "UNKNOWN"),
    GIF("GIF", "UNKNOWN"),
    BMP("BMP", "UNKNOWN"),
    PNG("PNG", "UNKNOWN"),
    TIFF("TIFF", "UNKNOWN"),
    JPEG2K("JPEG2K", "UNKNOWN"),
    FAKE("FAKE", "UNKNOWN"),
    SLIDEV1("SLIDEV1", "UNKNOWN"),
    PFF("PFF", "MICROBRIGHTFIELD"),
    METASYSTEMS("TIFF", "METASYSTEMS"),
    MIKROSCAN("MIKROSCAN", "MIKROSCAN"),
    IDEXX_FS("IDEXX-FS", "IDEXX-FS"),
    CCITI("CCITI", "CCITI"),
    VIEWSIQ("VIEWSIQ", "VIEWSIQ"),
    PHILIPS("TIFF", "PHILIPS"),
    PHILIPS_ISYNTAX("ISYNTAX", "PHILIPS"),
    HURON_TIFF("TIFF", "HURON"),
    UNSUPPORTED("Unsupported", "UNKNOWN");

    private String manufacturer;
    private String format;

    ImageType(String format, String Manufacturer) {
      this.format = format;
      this.manufacturer = Manufacturer;
    }

    public String getManufacturer() {
      return manufacturer;
    }

    public String getFormat() {
      return format;
    }
  }

  /**
   * List of all supported file formats
   */
  public static final List<String> DEFAULT_IMAGE_FORMATS = Arrays.asList(ImageType.APERIO_ACI.getFormat(),
      ImageType.APERIO_SVS.getFormat(), ImageType.APERIO_TIFF.getFormat(), ImageType.AURORA_BOGUS.getFormat(), ImageType.AURORA_MSCOPE.getFormat(),
      ImageType.BIOIMAGENE_TIFF.getFormat(), ImageType.BIOVIEW.getFormat(), ImageType.BMP.getFormat(), ImageType.DICOM.getFormat(),
      ImageType.DICOM_PDP.getFormat(), ImageType.FLAT.getFormat(), ImageType.GIF.getFormat(), ImageType.HAMAMATSU.getFormat(),
      ImageType.JPEG.getFormat(), ImageType.JPEG2K.getFormat(), ImageType.LAYER.getFormat(), ImageType.LEICA.getFormat(), ImageType.MOTIC.getFormat(),
      ImageType.MPEG.getFormat(), ImageType.MSCOPE_DIR.getFormat(), ImageType.MSCOPE_JAR.getFormat(), ImageType.OLYMPUS_ETS.getFormat(),
      ImageType.OLYMPUS_PFF.getFormat(), ImageType.OLYMPUS_VSI.getFormat(), ImageType.OLYMPUS_WTP.getFormat(), ImageType.PHILIPS_ISYNTAX.getFormat(),
      ImageType.PFF.getFormat(), ImageType.PNG.getFormat(), ImageType.SLIDEV1.getFormat(), ImageType.TIFF.getFormat(),
      ImageType.ZEISS.getFormat(), ImageType.MIKROSCAN.getFormat(), ImageType.IDEXX_FS.getFormat(),
      ImageType.CCITI.getFormat(), ImageType.VIEWSIQ.getFormat(), ImageType.UNSUPPORTED.getFormat());

  /**
   * Lookups scan this list in order and stop at the first hit. Built-in entries therefore take
   * precedence over anything added through addVirtualImageFormat, which appends to the end. The
   * list is a mutable ArrayList so that entries can be added and removed at runtime. Each
   * signature is read by its entry's matching algorithm, so the same pattern style can mean a file
   * name or a directory member depending on that algorithm.
   */
  private static final List<VirtualImageMapEntry> MAP = new ArrayList<VirtualImageMapEntry>(
      Arrays.asList(new VirtualImageMapEntry(ImageType.AURORA_MSCOPE.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.mscope$",
          MScopeVirtualImage.class),
          new VirtualImageMapEntry(ImageType.SLIDEV1.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.slide$", SlideV1VirtualImage.class),
          new VirtualImageMapEntry(ImageType.JPEG2K.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.jp2$", JPEG2KVirtualImage.class),
          new VirtualImageMapEntry(ImageType.TIFF.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.tif$", TIFFMultiplexer.class),
          new VirtualImageMapEntry(ImageType.TIFF.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.tiff$", TIFFMultiplexer.class),
          new VirtualImageMapEntry(ImageType.TIFF.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.ptif$", TIFFMultiplexer.class),
          new VirtualImageMapEntry(ImageType.APERIO_SVS.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.svs$", SVSVirtualImage.class),
          new VirtualImageMapEntry(ImageType.APERIO_ACI.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.aci$", AperioVirtualImage.class),
          new VirtualImageMapEntry(ImageType.OLYMPUS_WTP.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.wtp$", WTPVirtualImage.class),
          new VirtualImageMapEntry(ImageType.OLYMPUS_VSI.getFormat(), VSIVirtualImage.MATCHING_ALGORITHM, ".*\\.vsi$", VSIVirtualImage.class),
          new VirtualImageMapEntry(ImageType.OLYMPUS_ETS.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.ets$", ETSVirtualImage.class),
          new VirtualImageMapEntry(ImageType.PHILIPS_ISYNTAX.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.isyntax$", IsyntaxVirtualImage.class),
          new VirtualImageMapEntry(ImageType.DICOM.getFormat(), DicomFileMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.dicom$", DicomVirtualImageMultiplexer.class),
          new VirtualImageMapEntry(ImageType.DICOM.getFormat(), DicomFileMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.dcm$", DicomVirtualImageMultiplexer.class),
          new VirtualImageMapEntry(ImageType.DICOM.getFormat(), DicomFileMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.dcmindex", DicomVirtualImageMultiplexer.class),
          new VirtualImageMapEntry(ImageType.DICOM.getFormat(), DicomFileMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.dcmmetadata", DicomVirtualImageMultiplexer.class),

          new VirtualImageMapEntry(ImageType.ZEISS.getFormat(), DirectoryBaseMatchingAlgorithm.MATCHING_ALGORITHM, "^slidedat\\.ini$", ZeissVirtualImage.class),
          new VirtualImageMapEntry(ImageType.BACUS.getFormat(), BacusVirtualImage.MATCHING_ALGORITHM, "^FinalScan\\.ini$", BacusVirtualImage.class),
          new VirtualImageMapEntry(ImageType.MPEG.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.mpeg$", MPEGImage.class),
          new VirtualImageMapEntry(ImageType.MPEG.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.mpg$", MPEGImage.class),
          new VirtualImageMapEntry(ImageType.HAMAMATSU.getFormat(), HamamatsuNDPISVirtualImage.MATCHING_ALGORITHM, ".*\\.ndpis$", HamamatsuNDPISVirtualImage.class),
          new VirtualImageMapEntry(ImageType.HAMAMATSU.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.ndpi$", HamamatsuTIFFVirtualImage.class),
          new VirtualImageMapEntry(ImageType.MOTIC.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.mds$", MoticVirtualImage.class),
          new VirtualImageMapEntry(ImageType.PFF.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.pff$", PFFVirtualImage.class),
          new VirtualImageMapEntry(ImageType.BIOVIEW.getFormat(), BioViewVirtualImage.MATCHING_ALGORITHM, ".*\\.tsk$", BioViewVirtualImage.class),
          new VirtualImageMapEntry(ImageType.LEICA.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.scn$", SCNVirtualImage.class),
          new VirtualImageMapEntry(ImageType.MIKROSCAN.getFormat(), DirectoryBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.sws$", MikroscanVirtualImage.class),
          new VirtualImageMapEntry(ImageType.IDEXX_FS.getFormat(), DirectoryBaseMatchingAlgorithm.MATCHING_ALGORITHM, "^tiles\\.dat$", IdexxFsVirtualImage.class),
          new VirtualImageMapEntry(ImageType.CCITI.getFormat(), DirectoryBaseMatchingAlgorithm.MATCHING_ALGORITHM, "^cciti\\.xml$", CcitiVirtualImage.class),
          new VirtualImageMapEntry(ImageType.JPEG.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.jpeg$", JPEGVirtualImage.class),
          new VirtualImageMapEntry(ImageType.JPEG.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.jpg$", JPEGVirtualImage.class),
          new VirtualImageMapEntry(ImageType.GIF.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.gif$", GIFVirtualImage.class),
          new VirtualImageMapEntry(ImageType.BMP.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.bmp$", BMPVirtualImage.class),
          new VirtualImageMapEntry(ImageType.PNG.getFormat(), FileBaseMatchingAlgorithm.MATCHING_ALGORITHM, ".*\\.png$", PNGVirtualImage.class)));

  /**
   * Add an entry to the map using a instanceGenerator instance.  Use the returned Runnable to unregister the format
   * once it is no longer needed.
   *
   * @param formatName        the format to register an instanceGenerator for.
   * @param matchingAlgorithm the algorithm for determining whether a format matches the format or not.
   * @param signature         the signature used by the matchingAlgorithm.
   * @param instanceGenerator the instanceGenerator for making the ImageFormats.
   * @return a Runnable instance that removes the format again.
   */
  public static Runnable addVirtualImageFormat(String formatName, MatchingAlgorithm matchingAlgorithm, String signature,
      VirtualImageInstanceGenerator instanceGenerator) {
    return addVirtualImageFormat(new VirtualImageMapEntry(formatName, matchingAlgorithm, signature, instanceGenerator));
  }

  /**
   * Add an entry to the map using a Class instance.  Use the returned Runnable to unregister the format once it is no longer needed.
   *
   * @param formatName        the format to register an instanceGenerator for.
   * @param matchingAlgorithm the algorithm for determining whether a format matches the format or not.
   * @param signature         the signature used by the matchingAlgorithm.
   * @param virtualImageClass the class for making the ImageFormats.
   *
   * @return a Runnable instance that removes the format again.
   */
  public static Runnable addVirtualImageFormat(String formatName, MatchingAlgorithm matchingAlgorithm, String signature, Class virtualImageClass) {
    return addVirtualImageFormat(new VirtualImageMapEntry(formatName, matchingAlgorithm, signature, virtualImageClass));
  }

  /**
   * Adds a new virtualImageFormat to the map.
   *
   * @param virtualImageMapEntry the Map.Entry to add to the map.
   *
   * @return a Runnable instance that removes the format again.
   */
  public static Runnable addVirtualImageFormat(final VirtualImageMapEntry virtualImageMapEntry) {
    // The returned Runnable removes one occurrence of this entry from the list. Until it runs, the
    // entry stays registered and is consulted after every entry before it.
    MAP.add(virtualImageMapEntry);

    return new Runnable() {
      @Override
      public void run() {
        // unregister the format here.
        MAP.remove(virtualImageMapEntry);
      }
    };
  }

  /**
   * An internal method for getting the VirtualImageMapEntry for a given file.
   *
   * @param file           the file to look up
   * @param ingestableOnly whether only ingestable entries are accepted
   *
   * @return the first matching entry
   *
   * @throws FormatNotSupportedException if no entry matches
   */
  private static VirtualImageMapEntry getVirtualImageMap(File file, boolean ingestableOnly) throws FormatNotSupportedException {
    VirtualImageMapEntry vim = null;

    for (VirtualImageMapEntry entry : MAP) {
      boolean match = entry.isMatching(file);
      boolean ingestible = entry.isIngestable(file);

      // The first entry that passes wins, so the order of MAP decides the format. With
      // ingestableOnly set, only isIngestable counts and isMatching is ignored; without it, only
      // isMatching counts. Both are still computed for every entry visited.
      if (  // we've found the match AND we're NOT ingestableOnly
          (match && !ingestableOnly)
              ||
              // we've found the match AND we ARE ingestableOnly
              (ingestible && ingestableOnly)) {
        vim = entry;
        break;
      }
    }

    // This is also reached when MAP is empty.
    if (vim == null) {
      throw new FormatNotSupportedException("File: " + file.getAbsolutePath() + " not supported");
    }

    return vim;
  }

  /**
   * Returns a format string representing a format of a file.  If the file is not a virtual image, this method returns <code>null</code>
   *
   * @param file The file to check as a format.
   *
   * @return The format string.
   */
  public static String getFormat(File file) {
    // Only isMatching is used here, never isIngestable. The first matching entry's format is
    // returned, or null if nothing matches.
    for (VirtualImageMapEntry entry : MAP) {
      if (entry.isMatching(file)) {
        return entry.getFormat();
      }
    }
    return null;
  }

  public static boolean isVirtualImage(File file) {
    try {
      // getVirtualImageMap never returns null; the answer depends only on whether it throws.
      return VirtualImageUtils.getVirtualImageMap(file, false) != null;
    } catch (FormatNotSupportedException fnse) {
      return false;
    }
  }

  public static boolean isVirtualImageExtension(String extension) {
    // Returns true as soon as any entry accepts the extension, and false when none does or MAP is
    // empty.
    for (VirtualImageMapEntry entry : MAP) {
      if (entry.isMatching(extension)) {
        return true;
      }
    }
    return false;
  }

  public static VirtualImage getVirtualImage(String file, boolean open) throws Exception {
    return getVirtualImage(new File(file), open);
  }

  public static VirtualImage getVirtualImage(String file, boolean open, boolean ingestableOnly) throws Exception {
    return getVirtualImage(new File(file), open, ingestableOnly);
  }

  public static VirtualImage getVirtualImage(String file, boolean open, boolean ingestableOnly, Manager<File, VirtualImage, VirtualImage> multiImageManager)
      throws Exception {
    return getVirtualImage(new File(file), open, ingestableOnly, multiImageManager);
  }

  public static VirtualImage getVirtualImage(File file, boolean open) throws MScopeException, IOException, FormatNotSupportedException {
    return getVirtualImage(file, open, false);
  }

  public static VirtualImage getVirtualImage(File file, boolean open, boolean ingestableOnly)
      throws MScopeException, IOException, FormatNotSupportedException {
    // The manager passed to the image is chosen by the same open flag, so images it checks out are
    // opened, or left closed, the same way as this one.
    return getVirtualImage(file, open, ingestableOnly, open ? SIMPLE_OPENING_IMAGE_MANAGER : SIMPLE_NON_OPENING_IMAGE_MANAGER);
  }

  public static VirtualImage getVirtualImage(File file, boolean open, boolean ingestableOnly, Manager<File, VirtualImage, VirtualImage> multiImageManager)
      throws MScopeException, IOException, FormatNotSupportedException {
    // Throws FormatNotSupportedException before any image is built when no entry fits the file.
    return getVirtualImageMap(file, ingestableOnly).newInstance(file, open, multiImageManager);
  }

  /**
   * Reads an r-ordered integer from a file
   *
   * @param af RandomAccess File
   *
   * @return int from the File
   *
   * @throws java.io.IOException
   */
  public static int readRInt(RandomAccessFile af) throws IOException {
    // Bytes are combined least significant first, i.e. little-endian. For example, 01 02 03 04
    // gives 0x04030201 = 67305985. If the fourth byte is 0x80 or more, b << 24 sets the sign bit
    // and the result is negative.
    int b = af.readUnsignedByte();
    int val = b;
    b = af.readUnsignedByte();
    val += b << 8;
    b = af.readUnsignedByte();
    val += b << 16;
    b = af.readUnsignedByte();
    val += b << 24;
    return val;
  }

  /**
   * Reads an r-ordered integer from a file
   *
   * @param bis BufferedInputStream
   *
   * @return int from the File
   *
   * @throws java.io.IOException
   */
  public static int readRInt(BufferedInputStream bis) throws IOException {
    // Same little-endian order as the RandomAccessFile version. The end of the stream raises
    // EOFException, and any bytes already read are consumed and lost.
    int b = bisReadUnsignedByte(bis);
    int val = b;
    b = bisReadUnsignedByte(bis);
    val += b << 8;
    b = bisReadUnsignedByte(bis);
    val += b << 16;
    b = bisReadUnsignedByte(bis);
    val += b << 24;
    return val;
  }

  public static int bisReadUnsignedByte(BufferedInputStream bis) throws IOException {
    int ch = bis.read();
    // read() signals end of stream with -1. Throwing EOFException makes the stream readers behave
    // like RandomAccessFile.readUnsignedByte.
    if (ch < 0) {
      throw new EOFException();
    }
    return ch;
  }

  /**
   * Reads an r-ordered integer from a file
   *
   * @param af RandomAccess File
   *
   * @return long from the File
   *
   * @throws java.io.IOException
   */
  public static long readRUnsignedInt(RandomAccessFile af) throws IOException {
    // Works in long, so the full unsigned range 0 to 4294967295 is kept. For example, FF FF FF FF
    // gives 4294967295 rather than -1.
    long b = af.readUnsignedByte();
    long val = b;
    b = af.readUnsignedByte();
    val += b << 8;
    b = af.readUnsignedByte();
    val += b << 16;
    b = af.readUnsignedByte();
    val += b << 24;
    return val;
  }

  /**
   * Reads an r-ordered long from a file
   *
   * @param af RandomAccess File
   *
   * @return long from the File
   *
   * @throws java.io.IOException
   */
  public static long readRLong(RandomAccessFile af) throws IOException {
    // This is an eight-byte little-endian value. Each byte is held in a long before shifting, so
    // shifts of 32 and above keep their bits; with int they would wrap. An eighth byte of 0x80 or
    // more makes the result negative.
    long b = af.readUnsignedByte();
    long val = b;
    b = af.readUnsignedByte();
    val += b << 8;
    b = af.readUnsignedByte();
    val += b << 16;
    b = af.readUnsignedByte();
    val += b << 24;
    b = af.readUnsignedByte();
    val += b << 32;
    b = af.readUnsignedByte();
    val += b << 40;
    b = af.readUnsignedByte();
    val += b << 48;
    b = af.readUnsignedByte();
    val += b << 56;
    return val;
  }

  /**
   * Reads an r-ordered long from a file
   *
   * @param bis BufferedInputStream
   *
   * @return long from the File
   *
   * @throws java.io.IOException
   */
  public static long readRLong(BufferedInputStream bis) throws IOException {
    // Same eight-byte little-endian read from a stream, with EOFException at end of stream.
    long b = bisReadUnsignedByte(bis);
    long val = b;
    b = bisReadUnsignedByte(bis);
    val += b << 8;
    b = bisReadUnsignedByte(bis);
    val += b << 16;
    b = bisReadUnsignedByte(bis);
    val += b << 24;
    b = bisReadUnsignedByte(bis);
    val += b << 32;
    b = bisReadUnsignedByte(bis);
    val += b << 40;
    b = bisReadUnsignedByte(bis);
    val += b << 48;
    b = bisReadUnsignedByte(bis);
    val += b << 56;
    return val;
  }

  /**
   * Returns a VirtualImageModel based on a File.
   *
   * @param file The file to evaluate.
   *
   * @return A model reflecting the properties of the file in relation to a virtual image.
   */
  public static VirtualImageModel getVirtualImageModel(File file) {
    return getVirtualImageModel(file, MAP);
  }

  /**
   * Returns a VirtualImageModel based on a File.
   *
   * @param file The file to evaluate.
   * @param map  the Map to use as the entries for the matching.
   *
   * @return A model reflecting the properties of the file in relation to a virtual image.
   */
  protected static VirtualImageModel getVirtualImageModel(File file,
      VirtualImageMapEntry[] map) {
    // The array is wrapped as a fixed-size list view, not copied.
    return getVirtualImageModel(file, Arrays.asList(map));
  }

  /**
   * Returns a VirtualImageModel based on a File.
   *
   * @param file The file to evaluate.
   * @param map  the Map to use as the entries for the matching.
   *
   * @return A model reflecting the properties of the file in relation to a virtual image.
   */
  protected static VirtualImageModel getVirtualImageModel(File file, final List<VirtualImageMapEntry> map) {
    MatchingResult result = null;

    for (VirtualImageMapEntry entry : map) {
      result = entry.getMatchingResult(file);
      if (result.isPartOfVirtualImage()) {
        break;
      }
    }

    // result is null only when the map is empty. In that case the model reports a file that is not
    // a virtual image and not ingestable, with a null file to ingest and an empty format. A file
    // is never reported ingestable unless it is also part of a virtual image.
    boolean isVirtualImage = result != null && result.isPartOfVirtualImage();
    boolean isIngestable = isVirtualImage && result.isIngestable();
    File fileToIngest = result != null ? result.getFileToIngest() : null;

    return new VirtualImageModel(file, isVirtualImage, isIngestable, fileToIngest, result != null ? result.getFormat() : "");
  }

  /**
   * Returns true if the image is a FileSlide that is an MScopeJar or has an MScopeJar on disk.
   */
  public static boolean isTurbo(VirtualImage vi) {
    // The FileSlide test must come first. isMScopeJarExists casts to FileSlide without checking,
    // and the short-circuit && keeps that cast from running on other images.
    return (vi instanceof FileSlide &&
        (vi instanceof MScopeJarVirtualImage || isMScopeJarExists(vi)));
  }

  public static boolean isMScopeJarExists(VirtualImage vi) {
    // Precondition: vi must be a FileSlide, or this throws ClassCastException.
    File rootPath = ((FileSlide) vi).getSlideFile();
    return MScopeJarFileUtil.doesMScopeJarExist(rootPath);
  }

  /**
   * Assumes vi instanceof FileSlide.  Returns a new VirtualImage representing the MScopeJar file belonging to the image.
   */
  public static VirtualImage getTurbo(VirtualImage vi) {
    // Precondition: vi must be a FileSlide. The jar file's existence is not checked here, so call
    // isMScopeJarExists first if that matters.
    File rootPath = ((FileSlide) vi).getSlideFile();
    File mscopeJarFile = MScopeJarFileUtil.getMScopeJarFile(rootPath);
    return new MScopeJarVirtualImage(mscopeJarFile);
  }

  /**
   * Returns true if the VirtualImage is one of our supported "flat" types and has more pixels than the threshold
   */
  public static boolean isFlatAndHuge(VirtualImage vi, long resolutionThreshold) throws MScopeException, IOException {
    PixelDimension slideSize = vi.getPhysicalSlide().getSlideSize();
    // The cast to long must come before the multiplication. For example, 50000 x 50000 =
    // 2,500,000,000, which overflows int but fits in long. The slide size is read even for images
    // that are not flat, so this can throw for those too.
    long pixels = (long) slideSize.getWidth() * slideSize.getHeight();

    // The threshold is exclusive: an image whose pixel count equals it is not huge.
    return isFlat(vi) && pixels > resolutionThreshold;
  }

  /**
   * Method determines if input VirtualImage is Flat or not
   *
   * @param vi VirtualImage to test
   *
   * @return flat 'boolean'
   *
   * @throws MScopeException
   */
  public static boolean isFlat(VirtualImage vi) throws MScopeException {
    // Only these list types are flat by format name alone. MPEG, JPEG2K and all slide formats are
    // not.
    boolean flat = vi.getFormat().equalsIgnoreCase(ImageType.BMP.getFormat())
        || vi.getFormat().equalsIgnoreCase(ImageType.FLAT.getFormat())
        || vi.getFormat().equalsIgnoreCase(ImageType.GIF.getFormat())
        || vi.getFormat().equalsIgnoreCase(ImageType.JPEG.getFormat())
        || vi.getFormat().equalsIgnoreCase(ImageType.PNG.getFormat());

    // Several image types share the "TIFF" format string (APERIO_TIFF, HAMAMATSU, PHILIPS,
    // HURON_TIFF, METASYSTEMS, BIOIMAGENE_TIFF). Any image reporting that string is asked
    // directly, and its answer replaces the result of the list check above.
    if (vi.getFormat().equalsIgnoreCase(ImageType.TIFF.getFormat())) {
      try {
        // A closed image is opened only for this query and closed again, so the caller finds it in
        // the state it was in. An image that is already open is left open.
        if (!vi.isOpen()) {
          vi.open();
          try {
            flat = vi.isFlat();
          } finally {
            vi.close();
          }
        } else {
          flat = vi.isFlat();
        }
      } catch (Exception e) {
        // Any failure while opening, querying or closing is rethrown as MScopeException, so this
        // method declares only that one exception.
        throw new MScopeException(e);
      }
    }

    return flat;
  }

  /**
   * return a byte array containing the two's-complement representation
   * required by the Java byte type and byte array type.
   *
   * @param i input a 32-bit value
   *
   * @return 4-element array of signed bytes, most significant first
   */
  public static byte[] intToDWord(int i) {
    byte[] dword = new byte[4];
    // This is the reverse byte order of readRInt: most significant byte first. For example,
    // 0x01020304 gives {1, 2, 3, 4}, and -1 gives {-1, -1, -1, -1}. The 0xFF masks make >>> and >>
    // give the same bytes.
    dword[0] = (byte) ((i >>> 24) & 0xFF);  // high byte
    dword[1] = (byte) ((i >> 16) & 0xFF);
    dword[2] = (byte) ((i >> 8) & 0xFF);
    dword[3] = (byte) (i & 0xFF);  // low byte

    return dword;
  }

  /**
   * Mimic unsigned signed behavior for int going
   * into bytes.
   *
   * @param n an integer to convert
   *
   * @return the value as a signed byte value
   */
  public static int intToPseudoUnsignedByte(int n) {
    // Meant for inputs from 0 to 255. For example, 200 becomes -56 and 127 stays 127, matching the
    // byte values (byte) 200 and (byte) 127.
    return (n < 128) ? n : n - 256;
  }

  /**
   * These are declared after MAP but are only read when getVirtualImage is called, never during
   * class initialization.
   */
  private static final Manager<File, VirtualImage, VirtualImage> SIMPLE_NON_OPENING_IMAGE_MANAGER = new SimpleImageManager(false);
  private static final Manager<File, VirtualImage, VirtualImage> SIMPLE_OPENING_IMAGE_MANAGER = new SimpleImageManager(true);

  private static class SimpleImageManager implements Manager<File, VirtualImage, VirtualImage> {
    private final boolean open;

    private SimpleImageManager(boolean open) {
      this.open = open;
    }

    @Override
    public VirtualImage checkOut(File requestedEntityIdentifier) {
      try {
        return VirtualImageUtils.getVirtualImage(requestedEntityIdentifier, open, true);
      } catch (Exception e) {
        VirtualImageUtils.LOGGER.error("Could not open image " + requestedEntityIdentifier, e);
        return null;
      }
    }

    @Override
    public void checkIn(VirtualImage entityInstance) {
      // A failure to close is logged at info level and swallowed, so checkIn never throws.
      try {
        entityInstance.close();
      } catch (Exception e) {
        VirtualImageUtils.LOGGER.info("Could not close image " + entityInstance, e);
      }
    }

    @Override
    public void foreach(Client2<File, ? super VirtualImage> client) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAny(Predicate<VirtualImage> virtualImagePredicate) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAll(Predicate<VirtualImage> virtualImagePredicate) {
      throw new UnsupportedOperationException();
    }
  }
}
