/*
 * Declares the relay buffer handle a camera's full-relay TCP connection exposes: reading and
 * releasing its latest picture, and closing it.
 */
package com.arcsoft.closeli.fullrelay;

/**
 * The full relay's TCP buffers of the cameras.
 */
public class TcpBufferManager {

    /** A camera's relay buffer: its latest picture, and a reference that close releases. */
    public interface ITcpBufferWrapper {
        byte[] getThumbnail();

        void releaseThumbnail(byte[] data);

        void close(boolean force);
    }
}
