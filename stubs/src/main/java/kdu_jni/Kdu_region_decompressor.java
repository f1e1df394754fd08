// Stand-in for Kakadu's kdu_jni.Kdu_region_decompressor (the Kakadu JNI library is served by no
// registry), written from the project's calls: decompresses a region at a reduced resolution into
// the caller's interleaved 8-bit buffer, handing the decoding on to the codestream (jai-imageio).
package kdu_jni;

import java.awt.Rectangle;
import java.awt.image.Raster;

public class Kdu_region_decompressor {

    private Kdu_codestream codestream;
    private int channels;
    private int discardLevels;

    /**
     * Starts decompressing; the region is given at the resolution that the discarded levels leave.
     */
    public boolean Start(Kdu_codestream codestream, Kdu_channel_mapping mapping, int singleComponent,
                         int discardLevels, int maxLayers, Kdu_dims region, Kdu_coords expandNumerator,
                         Kdu_coords expandDenominator, boolean precise, int accessMode) throws KduException {
        this.codestream = codestream;
        this.channels = mapping != null ? mapping.Get_num_channels() : 1;
        this.discardLevels = discardLevels;
        return true;
    }

    /**
     * Decodes the next rows of incompleteRegion (as many as maxPixels allows) and writes pixel
     * (x, y) channel c to buffer[((y - origin.y) * rowGap + x - origin.x) * pixelGap + channelOffsets[c]],
     * with rowGap counted in pixels. The rows written go to newRegion and are removed from
     * incompleteRegion. Returns false once the region is complete.
     */
    public boolean Process(byte[] buffer, int[] channelOffsets, int pixelGap, Kdu_coords bufferOrigin,
                           int rowGap, int suggestedIncrement, int maxPixels, Kdu_dims incompleteRegion,
                           Kdu_dims newRegion) throws KduException {
        if (codestream == null) {
            throw Kdu_global.error("Process called before Start", null);
        }
        int x = incompleteRegion.Access_pos().Get_x();
        int y = incompleteRegion.Access_pos().Get_y();
        int width = incompleteRegion.Access_size().Get_x();
        int height = incompleteRegion.Access_size().Get_y();
        if (width <= 0 || height <= 0) {
            newRegion.set(x, y, 0, 0);
            return false;
        }
        int rows = Math.max(1, Math.min(height, maxPixels / width));
        Kdu_dims image = new Kdu_dims();
        codestream.Get_dims(-1, image);
        int imageX = image.Access_pos().Get_x();
        int imageY = image.Access_pos().Get_y();
        Rectangle wanted = new Rectangle(x - imageX, y - imageY, width, rows)
                .intersection(new Rectangle(0, 0, image.Access_size().Get_x(), image.Access_size().Get_y()));
        if (!wanted.isEmpty()) {
            Raster raster = codestream.decode(wanted, discardLevels);
            write(raster, wanted.x + imageX, wanted.y + imageY, buffer, channelOffsets, pixelGap,
                    bufferOrigin, rowGap);
        }
        newRegion.set(x, y, width, rows);
        incompleteRegion.set(x, y + rows, width, height - rows);
        return rows < height;
    }

    public boolean Finish() throws KduException {
        codestream = null;
        return true;
    }

    private void write(Raster raster, int left, int top, byte[] buffer, int[] channelOffsets, int pixelGap,
                       Kdu_coords origin, int rowGap) throws KduException {
        int bands = raster.getNumBands();
        // channels beyond the pixel gap would overwrite the next pixel
        int outChannels = Math.min(Math.min(channels > 0 ? channels : bands, channelOffsets.length), pixelGap);
        int w = raster.getWidth();
        int[] row = new int[w];
        for (int c = 0; c < outChannels; c++) {
            int band = Math.min(c, bands - 1);
            int bits = raster.getSampleModel().getSampleSize(band);
            int max = (1 << bits) - 1;
            for (int j = 0; j < raster.getHeight(); j++) {
                raster.getSamples(raster.getMinX(), raster.getMinY() + j, w, 1, band, row);
                int index = ((top + j - origin.Get_y()) * rowGap + left - origin.Get_x()) * pixelGap + channelOffsets[c];
                for (int i = 0; i < w; i++, index += pixelGap) {
                    int v = row[i];
                    buffer[index] = (byte) (bits == 8 ? v : bits > 8 ? v >> (bits - 8) : v * 255 / max);
                }
            }
        }
    }
}
