package com.quatetix.mscope.emi.util;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells which slides can be converted on the fly: tiled pyramid files of the TIFF family, whose
 * tiles are served straight from the file, so that they need no light version.
 */
public class IngesterUtil {

  private static final List<String> OTF_CONVERSION_EXTENSIONS = Arrays.asList("svs", "tif", "tiff", "ptif", "ndpi", "scn");

  private IngesterUtil() {
  }

  /** Whether the file name has the extension of a format that can be converted on the fly. */
  public static boolean isOtfConversionCompatibleExt(String filename) {
    int dot = filename == null ? -1 : filename.lastIndexOf('.');
    return dot >= 0 && OTF_CONVERSION_EXTENSIONS.contains(filename.substring(dot + 1).toLowerCase(Locale.ROOT));
  }

  /** Whether the slide is a tiled pyramid in a file that can be converted on the fly. */
  public static boolean isOtfConversionCompatible(VirtualImage vi) throws MScopeException {
    return vi instanceof FileSlide && !vi.isFlat() && isOtfConversionCompatibleExt(((FileSlide) vi).getFileName());
  }
}
