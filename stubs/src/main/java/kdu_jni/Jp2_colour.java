// Stand-in for Kakadu's kdu_jni.Jp2_colour (the Kakadu JNI library is served by no registry),
// written from the project's calls: the colour specification of a JP2 file, as the number of
// colour channels it names (0 if unknown).
package kdu_jni;

public class Jp2_colour {

    int colours;
}
