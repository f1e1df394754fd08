// Stand-in for Kakadu's kdu_jni.Kdu_message (the Kakadu JNI library is served by no registry),
// written from the project's calls: a text sink that the project subclasses.
package kdu_jni;

public class Kdu_message {

    public void Put_text(String text) throws KduException {
    }

    public void Flush(boolean endOfMessage) throws KduException {
    }
}
