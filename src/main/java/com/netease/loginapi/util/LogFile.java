/*
 * Wraps one file with a ReentrantLock that readText and write each take for the length of the
 * call. lock and unlock are public, so a caller can hold the lock across a read and a later write.
 * Because the lock is reentrant, the inner calls can take it again on the same thread without
 * blocking.
 */
package com.netease.loginapi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A text file with a lock for read-modify-write.
 */
public class LogFile {

    private final File file;
    private final ReentrantLock lock = new ReentrantLock();

    public LogFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public long length() {
        return file.length();
    }

    /** The file's text; null when it cannot be read. */
    public String readText() {
        lock();
        try {
            return StreamUtil.readString(new FileInputStream(file), "utf-8");
        } catch (Exception e) {
            return null;
        } finally {
            unlock();
        }
    }

    public void clear() {
        // Writing empty text with append false truncates the file to zero length.
        write("", false);
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public void write(String text, boolean append) {
        lock();
        try {
            FileWriter writer = new FileWriter(file, append);
            writer.write(text);
            writer.close();
        } catch (Exception e) {
            // Write failures are traced and not thrown, so the caller gets no signal that the
            // write failed.
            Trace.pStack(LogFile.class, e);
        } finally {
            unlock();
        }
    }
}
