// Stand-in for Kakadu's kdu_jni.Jp2_dimensions (the Kakadu JNI library is served by no registry),
// written from the project's calls: the image header of a JP2 file.
package kdu_jni;

public class Jp2_dimensions {

    int width;
    int height;
    int components;
    int bitDepth;
}
