// Stand-in for Kakadu's kdu_jni.Jp2_palette (the Kakadu JNI library is served by no registry),
// written from the project's calls: the palette of a JP2 file, as its number of columns (0: none).
package kdu_jni;

public class Jp2_palette {

    int columns;
}
