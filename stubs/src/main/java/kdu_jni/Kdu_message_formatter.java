// Stand-in for Kakadu's kdu_jni.Kdu_message_formatter (the Kakadu JNI library is served by no
// registry), written from the project's calls: passes text and flushes on to another message.
package kdu_jni;

public class Kdu_message_formatter extends Kdu_message {

    private final Kdu_message output;

    public Kdu_message_formatter(Kdu_message output) {
        this.output = output;
    }

    @Override
    public void Put_text(String text) throws KduException {
        output.Put_text(text);
    }

    @Override
    public void Flush(boolean endOfMessage) throws KduException {
        output.Flush(endOfMessage);
    }
}
