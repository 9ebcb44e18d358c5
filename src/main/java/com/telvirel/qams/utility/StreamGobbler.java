package com.telvirel.qams.utility;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drains a child process stream on its own thread, so the child never blocks on a full pipe.
 * The thread ends when the stream reaches its end.
 */
public class StreamGobbler extends Thread {

    private final InputStream mStream;

    public StreamGobbler(InputStream aStream) {
        mStream = aStream;
    }

    public void run() {
        byte[] sBuffer = new byte[4096];
        try {
            while (mStream.read(sBuffer) != -1) {
            }
        } catch (IOException e) {
            // the process is gone; nothing is left to drain
        }
    }
}
