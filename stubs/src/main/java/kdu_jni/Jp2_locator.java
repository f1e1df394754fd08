// Stand-in for Kakadu's kdu_jni.Jp2_locator (the Kakadu JNI library is served by no registry),
// written from the project's calls: where a box starts in its file (a new one: the first box).
package kdu_jni;

public class Jp2_locator {

    long position;

    public Jp2_locator() {
        position = 0;
    }
}
