package com.quatetix.mscope.ems.imaging.tool;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Grabs one frame of a video as an image. Java has no video decoder of its own, so the frame is
 * decoded by the ffmpeg program (from the path, or -Dmscope.ffmpeg=<program>); without it the
 * output image is null.
 */
public class Vid2Jpg {

    private static final Logger LOGGER = Logger.getLogger(Vid2Jpg.class);

    private final BufferedImage outputImage;

    /**
     * @param videoUrl   the video, as a URL (file: URLs only)
     * @param outputFile where the frame is also written as JPEG; empty for none
     * @param verbose    whether the decoder's messages are logged
     * @param width      unused, the frame keeps the video's size
     * @param height     unused, the frame keeps the video's size
     * @param frames     unused, one frame is taken
     * @param seconds    position of the frame in the video
     */
    public Vid2Jpg(String videoUrl, String outputFile, boolean verbose, int width, int height, int frames, double seconds) {
        BufferedImage image = null;
        try {
            File video = new File(URI.create(videoUrl));
            image = grab(video, seconds, verbose);
            if (image == null && seconds > 0) {
                // A video shorter than the position gives no frame there: take the first one.
                image = grab(video, 0, verbose);
            }
            if (image != null && outputFile != null && outputFile.length() > 0) {
                ImageIO.write(image, "jpg", new File(outputFile));
            }
        } catch (Exception e) {
            LOGGER.warn("Could not take a frame of " + videoUrl + ": " + e.getMessage());
        }
        this.outputImage = image;
    }

    private static BufferedImage grab(File video, double seconds, boolean verbose) throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("mscope.ffmpeg", "ffmpeg"));
        command.add("-v");
        command.add(verbose ? "info" : "error");
        command.add("-ss");
        command.add(String.valueOf(seconds));
        command.add("-i");
        command.add(video.getAbsolutePath());
        command.add("-frames:v");
        command.add("1");
        command.add("-f");
        command.add("image2pipe");
        command.add("-vcodec");
        command.add("png");
        command.add("-");
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0;) {
            png.write(buffer, 0, n);
        }
        process.waitFor();
        return png.size() == 0 ? null : ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
    }

    public BufferedImage getOutputImage() {
        return outputImage;
    }

    public int getVideoWidth() {
        return outputImage == null ? 0 : outputImage.getWidth();
    }

    public int getVideoHeight() {
        return outputImage == null ? 0 : outputImage.getHeight();
    }
}
