// Stand-in for Kakadu's kdu_jni.KduException (the Kakadu JNI library is served by no registry),
// written from the project's calls.
package kdu_jni;

public class KduException extends Exception {

    public KduException() {
        super();
    }

    KduException(String message) {
        super(message);
    }

    KduException(String message, Throwable cause) {
        super(message, cause);
    }
}
