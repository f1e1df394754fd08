// Stand-in for JAI's com.sun.media.jai.codec.SeekableStream (JAI is served by no registry),
// written from the project's calls: an input stream that can seek, with big-endian (DataInput) and
// little-endian readers of numbers.
package com.sun.media.jai.codec;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableStream extends InputStream implements DataInput {

    public abstract void seek(long pos) throws IOException;

    public abstract long getFilePointer() throws IOException;

    @Override
    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = read(b, off, len);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
            len -= n;
        }
    }

    @Override
    public int skipBytes(int n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        seek(getFilePointer() + n);
        return n;
    }

    @Override
    public boolean readBoolean() throws IOException {
        return readUnsignedByte() != 0;
    }

    @Override
    public byte readByte() throws IOException {
        return (byte) readUnsignedByte();
    }

    @Override
    public int readUnsignedByte() throws IOException {
        int b = read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    @Override
    public short readShort() throws IOException {
        return (short) readUnsignedShort();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        int b1 = readUnsignedByte();
        return (b1 << 8) | readUnsignedByte();
    }

    @Override
    public char readChar() throws IOException {
        return (char) readUnsignedShort();
    }

    @Override
    public int readInt() throws IOException {
        return (readUnsignedShort() << 16) | readUnsignedShort();
    }

    public long readUnsignedInt() throws IOException {
        return readInt() & 0xffffffffL;
    }

    @Override
    public long readLong() throws IOException {
        return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
    }

    @Override
    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    public short readShortLE() throws IOException {
        return (short) readUnsignedShortLE();
    }

    public int readUnsignedShortLE() throws IOException {
        int b1 = readUnsignedByte();
        return b1 | (readUnsignedByte() << 8);
    }

    public char readCharLE() throws IOException {
        return (char) readUnsignedShortLE();
    }

    public int readIntLE() throws IOException {
        int low = readUnsignedShortLE();
        return low | (readUnsignedShortLE() << 16);
    }

    public long readUnsignedIntLE() throws IOException {
        return readIntLE() & 0xffffffffL;
    }

    public long readLongLE() throws IOException {
        long low = readIntLE() & 0xffffffffL;
        return low | ((long) readIntLE() << 32);
    }

    public float readFloatLE() throws IOException {
        return Float.intBitsToFloat(readIntLE());
    }

    public double readDoubleLE() throws IOException {
        return Double.longBitsToDouble(readLongLE());
    }

    @Override
    public String readLine() throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = read()) >= 0 && c != '\n') {
            if (c == '\r') {
                long pos = getFilePointer();
                if (read() != '\n') {
                    seek(pos);
                }
                break;
            }
            line.append((char) c);
        }
        return c < 0 && line.length() == 0 ? null : line.toString();
    }

    @Override
    public String readUTF() throws IOException {
        return DataInputStream.readUTF(this);
    }
}
