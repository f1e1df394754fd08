/*
 * Accumulates the bytes of one JPIP data bin, identified by class and in-class id, from messages
 * that each cover a range at a stated offset. addMessage writes each chunk at its offset and grows
 * the buffer as needed. The message flagged as last marks the bin complete. getData copies out the
 * first dataLength bytes, and custom serialization writes only those bytes.
 */
package com.quatetix.mscope.emapiclient.jpip.bin;

import com.quatetix.mscope.common.cache.CacheValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class DataBin implements Serializable, CacheValue {

    private final int binClass;
    private final long id;
    /**
     * Transient; readObject rebuilds it from the dataLength raw bytes that writeObject appends.
     */
    private transient ByteBuffer content;
    /**
     * One past the highest byte offset written so far, not a count of bytes received; gaps between
     * chunks still count.
     */
    private int dataLength;
    private boolean complete;

    public DataBin(int binClass, long id) {
        this.binClass = binClass;
        this.id = id;
        content = ByteBuffer.allocate(1024);
        dataLength = 0;
        complete = false;
    }

    public byte[] getData() {
        int pos = content.position();
        // The position is saved and restored around the copy, so reading leaves the buffer where
        // it was.
        byte[] res = new byte[dataLength];
        content.rewind();
        content.get(res, 0, dataLength);
        content.position(pos);
        return res;
    }

    public long getID() {
        return id;
    }

    public int getBinClass() {
        return binClass;
    }

    private void addDataChunk(int offset, byte[] data) {
        if (isComplete()) {
        }
        // For example, capacity 1024 and a 100-byte chunk at offset 2000 need 2100; one expansion
        // gives 1024 + max(2100, 1024) = 3124.
        while (content.capacity() < offset + data.length) {
            expandBufferSize(offset + data.length);
        }
        // dataLength only rises, so rewriting an earlier range never shrinks it.
        if ((offset + data.length) > dataLength) {
            dataLength = (offset + data.length);
        }
        content.position(offset);

        content.put(data);
    }

    void addMessage(DataBinMessage msg) {
        addDataChunk(msg.getMessageOffset(), msg.getData());
        // Completion follows the message's last-message flag alone; no check is made that every
        // byte range arrived.
        if (msg.binId.messageBinComplete) {
            completeBuffer();
        }
    }

    boolean isComplete() {
        return complete;
    }

    protected int position() {
        return content.position();
    }

    private void expandBufferSize(int required) {
        ByteBuffer buf;
        try {
            // Adds the larger of the required size and the current capacity (capped at 2 MiB), so
            // a small buffer at least doubles.
            buf = ByteBuffer.allocate(content.capacity() + Math.max(required, Math.min(content.capacity(), 1024 * 1024 * 2)));

        } catch (OutOfMemoryError e) {
            // We do not have the space
            throw e;
        }
        int pos = content.position();
        content.rewind();
        // The limit stays at capacity here because no call narrows it, so the whole old buffer is
        // copied.
        buf.put(content);
        buf.position(pos);
        content = buf;
    }

    private void completeBuffer() {
        complete = true;
        ByteBuffer buf;
        try {
            // content.limit() equals the capacity, so the new buffer is the same size as the old
            // one.
            buf = ByteBuffer.allocate(content.limit());

            int pos = content.position();
            content.rewind();
            buf.put(content);
            buf.position(pos);
            content = buf;
        } catch (OutOfMemoryError e) {
            throw e;
        }

    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default fields go first so that readObject knows dataLength before it reads the raw
        // bytes.
        if (content.hasArray()) {
            out.defaultWriteObject();
            byte[] bytes;
            int position = content.position();
            content.position(0);
            bytes = content.array();
            out.write(bytes, 0, dataLength);
            content.position(position);
        } else {
            throw new RuntimeException("Not yet implemented");
        }

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        content = ByteBuffer.allocate(Math.max(1024, dataLength));
        byte[] bytes = new byte[dataLength];
        int total = 0;
        int read = 0;
        // read starts at 0 and total adds the previous pass, so this stops once dataLength bytes
        // are in or the stream ends.
        while (total < dataLength && read >= 0) {
            total += read;
            read = in.read(bytes, total, dataLength - total);
        }

        content.put(bytes);
        assert (total == content.position());

    }

    @Override
    public long getSpaceUsageApproximation() {
        // Reports dataLength rather than the buffer capacity.
        return dataLength;
    }

    @Override
    public String toString() {
        return "DataBin{" +
                " binClass= " + binClass +
                ", id= " + id +
                ", content= " + content +
                ", dataLength= " + dataLength +
                ", complete= " + complete +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataBin dataBin = (DataBin) o;

        if (binClass != dataBin.binClass) return false;
        if (complete != dataBin.complete) return false;
        if (dataLength != dataBin.dataLength) return false;
        if (id != dataBin.id) return false;
        if (content != null ? !content.equals(dataBin.content) : dataBin.content != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = binClass;
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + dataLength;
        result = 31 * result + (complete ? 1 : 0);
        return result;
    }
}
