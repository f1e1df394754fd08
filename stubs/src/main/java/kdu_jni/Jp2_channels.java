// Stand-in for Kakadu's kdu_jni.Jp2_channels (the Kakadu JNI library is served by no registry),
// written from the project's calls: the project only passes it on to the channel mapping.
package kdu_jni;

public class Jp2_channels {
}
