package org.dcm4che2.imageioimpl.plugins.dcm;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for dcm4che2's DicomImageReaderSpi, which no registry serves; written from the
 * project's calls. Registers DicomImageReader with ImageIO under the format name "DICOM" (see
 * META-INF/services/javax.imageio.spi.ImageReaderSpi in stubs).
 */
public class DicomImageReaderSpi extends ImageReaderSpi {

    public DicomImageReaderSpi() {
        // The vendor name handed to ImageIO here is this stub's own, not dcm4che2's.
        super("mscope stubs", "1.0", new String[] { "DICOM", "dicom" }, new String[] { "dcm", "dicom" },
                new String[] { "application/dicom" }, DicomImageReader.class.getName(),
                new Class<?>[] { ImageInputStream.class }, null, false, null, null, null, null, false, null, null,
                null, null);
    }

    /** Accepts Part-10 files ("DICM" after the 128-byte preamble). */
    @Override
    public boolean canDecodeInput(Object source) throws IOException {
        if (!(source instanceof ImageInputStream)) {
            return false;
        }
        ImageInputStream iis = (ImageInputStream) source;
        byte[] head = new byte[132];
        iis.mark();
        try {
            int count = 0;
            while (count < head.length) {
                int n = iis.read(head, count, head.length - count);
                if (n < 0) {
                    return false;
                }
                count += n;
            }
        } finally {
            iis.reset();
        }
        return head[128] == 'D' && head[129] == 'I' && head[130] == 'C' && head[131] == 'M';
    }

    @Override
    public ImageReader createReaderInstance(Object extension) {
        return new DicomImageReader(this);
    }

    @Override
    public String getDescription(Locale locale) {
        return "DICOM Part-10 image reader (stand-in)";
    }
}
