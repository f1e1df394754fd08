// Stand-in for Kakadu's kdu_jni.Kdu_global (the Kakadu JNI library is served by no registry),
// written from the project's calls. The stand-in decodes through jai-imageio-jpeg2000; loading this
// class fails, as a missing native library would, when that decoder is not on the class path.
package kdu_jni;

import com.github.jaiimageio.jpeg2000.impl.J2KImageReaderSpi;

public class Kdu_global {

    private static Kdu_message warningHandler;
    private static Kdu_message errorHandler;

    static {
        // touches the decoder the stand-in hands decoding to
        new J2KImageReaderSpi();
    }

    public static void Kdu_customize_warnings(Kdu_message handler) throws KduException {
        warningHandler = handler;
    }

    public static void Kdu_customize_errors(Kdu_message handler) throws KduException {
        errorHandler = handler;
    }

    /** Reports a warning through the installed warning handler. */
    static void warning(String text) {
        Kdu_message handler = warningHandler;
        if (handler != null) {
            try {
                handler.Put_text(text);
                handler.Flush(true);
            } catch (KduException ignored) {
            }
        }
    }

    /** Reports an error through the installed error handler and ends in a KduException. */
    static KduException error(String text, Throwable cause) throws KduException {
        Kdu_message handler = errorHandler;
        if (handler != null) {
            handler.Put_text(text);
            handler.Flush(true);
        }
        throw new KduException(text, cause);
    }
}
