// Stand-in for Kakadu's kdu_jni.Jpx_input_box (the Kakadu JNI library is served by no registry),
// written from the project's calls: the contiguous codestream box, read as a compressed source.
package kdu_jni;

public class Jpx_input_box extends Jp2_input_box {
}
