/*
 * Builds command frames for a camera over a P2P session and parses the image-size header of its
 * image reply. Every frame is the command code followed by zero or more arguments, each a 4-byte
 * little-endian number written by ByteUtils.
 */
package com.arcsoft.closeli.p2p;

import com.arcsoft.closeli.utils.ByteUtils;

/**
 * Commands sent to a camera over a P2P session, and the parts of its answers: little-endian
 * 4-byte numbers, the command code first.
 */
public class PeerMessage {
    public static final int CMD_GET_IMAGE = 34576;
    public static final int CMD_IMAGE = 34577;
    public static final int CMD_PTZ_ONCE = 34600;
    public static final int CMD_GET_PTZ_POSITION = 34602;
    public static final int CMD_SET_PTZ_POSITION = 34604;

    /**
     * Sizes the frame as 4 bytes plus 4 per argument. For example, a command with pan and tilt
     * arguments gives 12 bytes: the code at offset 0, pan at 4 and tilt at 8.
     */
    static byte[] command(int cmd, int... args) {
        byte[] bytes = new byte[4 + 4 * args.length];
        ByteUtils.intToFourBytes(cmd, bytes, 0);
        for (int i = 0; i < args.length; i++) {
            ByteUtils.intToFourBytes(args[i], bytes, 4 + 4 * i);
        }
        return bytes;
    }

    /** Asks the camera for its snapshot. */
    public static class GetImageRequest {
        public GetImageRequest() {
        }

        public byte[] getBytes() {
            return command(CMD_GET_IMAGE);
        }
    }

    /** The 8 bytes after CMD_IMAGE: the picture's size, then 4 reserved bytes. */
    public static class ImageSizeInfo {
        /**
         * Stays -1 until parse runs, so -1 means no header has been read.
         */
        private int imageSize = -1;

        public ImageSizeInfo() {
        }

        /**
         * Reads only the first four bytes, so the array needs at least four. The cast to int keeps
         * the low 32 bits, so sizes of 2^31 or more come out negative.
         */
        public void parse(byte[] bytes) {
            imageSize = (int) ByteUtils.fourBytesToLong(bytes);
        }

        public int getImageSize() {
            return imageSize;
        }
    }

    /** One PTZ step: 1 left, 2 right, 3 up, 4 down. */
    public static class PtzOnceRequest {
        private final int direction;

        public PtzOnceRequest(int direction) {
            this.direction = direction;
        }

        public byte[] getBytes() {
            return command(CMD_PTZ_ONCE, direction);
        }
    }

    public static class GetPtzPositionRequest {
        public byte[] getBytes() {
            return command(CMD_GET_PTZ_POSITION);
        }
    }

    public static class SetPtzPositionRequest {
        private final int pan;
        private final int tilt;

        public SetPtzPositionRequest(int pan, int tilt) {
            this.pan = pan;
            this.tilt = tilt;
        }

        /**
         * Pan comes first, then tilt, matching the constructor's argument order.
         */
        public byte[] getBytes() {
            return command(CMD_SET_PTZ_POSITION, pan, tilt);
        }
    }
}
