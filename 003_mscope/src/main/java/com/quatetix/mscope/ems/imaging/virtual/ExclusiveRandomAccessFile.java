/*
 * A RandomAccessFile whose reads, writes, seeks, length calls and close each throw
 * IllegalStateException unless the calling thread holds the file's own ReentrantLock. Callers get
 * the lock from getLock, lock it, make their sequence of seek and read or write calls, then
 * unlock. This keeps one thread's moves of the file pointer from being interleaved with another's.
 * The lock is reentrant, so a holder may call these methods repeatedly or from nested code.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Requires an acquired ReentrantLock for all operations.
 */
public class ExclusiveRandomAccessFile extends RandomAccessFile {
    private ReentrantLock lock = new ReentrantLock();

    public ExclusiveRandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    public ExclusiveRandomAccessFile(String name, String mode) throws FileNotFoundException {
        super(name, mode);
    }

    public Lock getLock() {
        // The same lock object for the whole life of the file; callers should unlock it in a
        // finally block so other threads can get in.
        return lock;
    }

    @Override
    public long getFilePointer() throws IOException {
        assertLock();
        return super.getFilePointer();
    }

    @Override
    public int read() throws IOException {
        assertLock();
        return super.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        assertLock();
        return super.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        assertLock();
        return super.read(b, off, len);
    }

    @Override
    public void seek(long pos) throws IOException {
        assertLock();
        super.seek(pos);
    }

    @Override
    public int skipBytes(int n) throws IOException {
        assertLock();
        return super.skipBytes(n);
    }

    @Override
    public void write(byte[] b) throws IOException {
        assertLock();
        super.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        assertLock();
        super.write(b, off, len);
    }

    @Override
    public void write(int b) throws IOException {
        assertLock();
        super.write(b);
    }

    @Override
    public void setLength(long newLength) throws IOException {
        assertLock();
        super.setLength(newLength);
    }

    @Override
    public long length() throws IOException {
        assertLock();
        return super.length();
    }

    @Override
    public void close() throws IOException {
        // Closing needs the lock too, so a thread cannot close the file while another thread holds
        // the lock.
        assertLock();
        super.close();
    }

    private void assertLock() {
        // Only checks ownership; it never acquires or waits for the lock, so a call made without
        // it fails at once.
        if (!lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("File lock is not held by current thread");
        }
    }
}
