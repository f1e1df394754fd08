package org.dcm4che2.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.DicomOutputStream;

/**
 * Stand-in for dcm4che2's Association, which no registry serves; written from the calls of the
 * project's PACS client (MyDcmQR, MyDcmRcv, PacsConnection) and of the PACS stand-in
 * (stubs.pacs.PacsStandIn). Not the DICOM upper layer: a plain TCP connection whose request is the
 * calling and called AE titles (answered by an empty text, or the rejection), then messages, each
 * a command and a data set, each written as its length and its elements in explicit VR little
 * endian by DicomOutputStream, and read by DicomInputStream.
 */
public class Association {

    /** The transfer syntax of the data sets sent: explicit VR little endian. */
    public static final String TRANSFER_SYNTAX = "1.2.840.10008.1.2.1";
    public static final int C_STORE_RQ = 0x0001;
    public static final int C_FIND_RQ = 0x0020;
    public static final int C_MOVE_RQ = 0x0021;

    /** Serves one message of an accepted association: its command; the data set is next to read. */
    public interface Service {
        void serve(Association as, DicomObject command) throws IOException;
    }

    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    public Association() {
    }

    private Association(Socket socket) throws IOException {
        this.socket = socket;
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    /** Opens an association from calling to the AE called at host:port. */
    public static Association connect(String host, int port, String calling, String called) throws IOException {
        Association as = new Association(new Socket(host, port));
        as.out.writeUTF(calling);
        as.out.writeUTF(called);
        as.out.flush();
        String rejection = as.in.readUTF();
        if (!rejection.isEmpty()) {
            as.release();
            throw new IOException(rejection);
        }
        return as;
    }

    /**
     * Listens on host:port for associations that call aeTitle, each served in a thread of its own
     * until the caller releases it. Closing the socket returned stops listening.
     */
    public static ServerSocket listen(String host, int port, String aeTitle, Service service) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread listener = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread thread = new Thread(() -> serve(socket, aeTitle, service), aeTitle + " association");
                    thread.setDaemon(true);
                    thread.start();
                } catch (IOException e) {
                    // closed: the loop ends
                }
            }
        }, aeTitle + " listener");
        listener.setDaemon(true);
        listener.start();
        return server;
    }

    private static void serve(Socket socket, String aeTitle, Service service) {
        Association as = null;
        try {
            as = new Association(socket);
            as.in.readUTF(); // the calling AE title
            String called = as.in.readUTF();
            boolean accepted = called.equals(aeTitle);
            as.out.writeUTF(accepted ? "" : "Association rejected: called AE title not recognized: " + called);
            as.out.flush();
            for (DicomObject command; accepted && (command = as.readCommand()) != null;) {
                service.serve(as, command);
            }
        } catch (IOException e) {
            System.out.println(aeTitle + ": " + e);
        } finally {
            if (as != null) {
                as.release();
            }
        }
    }

    /**
     * A command of one US element: a request's CommandField (C_STORE_RQ, C_FIND_RQ, C_MOVE_RQ) or
     * a response's Status.
     */
    public static BasicDicomObject command(int tag, int value) {
        BasicDicomObject command = new BasicDicomObject();
        command.putInt(tag, "US", value);
        return command;
    }

    /** Sends a message: the command and its data set (an empty one when null). */
    public void send(DicomObject command, DicomObject data) throws IOException {
        for (DicomObject object : new DicomObject[] { command, data }) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (object != null) {
                new DicomOutputStream(bytes).writeDataset(object);
            }
            out.writeInt(bytes.size());
            bytes.writeTo(out);
        }
        out.flush();
    }

    /** The command of the next message, or null when the other side has closed the association. */
    public DicomObject readCommand() throws IOException {
        in.mark(1);
        if (in.read() < 0) {
            return null;
        }
        in.reset();
        return readDataset();
    }

    /** The data set of the message whose command was read last, as a stream. */
    public PDVInputStream readData() throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new PDVInputStream(new ByteArrayInputStream(bytes));
    }

    /** The data set of the message whose command was read last. */
    public DicomObject readDataset() throws IOException {
        return new DicomInputStream(readData()).readDicomObject();
    }

    /** Closes the connection. */
    public void release() {
        try {
            socket.close();
        } catch (IOException e) {
            // closed either way
        }
    }
}
