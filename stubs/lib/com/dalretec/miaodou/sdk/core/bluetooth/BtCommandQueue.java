/*
 * Stand-in for the door SDK's BtCommandQueue (not in this repository), written from its callers
 * (MDBluetoothManager): the queue of classic-Bluetooth open attempts, one at a time.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BtCommandQueue {

    /** One step of an attempt: its answer text and how long it took. */
    public static class Comment {
        private final long createtime = System.nanoTime();
        private String comment;
        private String atime;

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public long getCreatetime() {
            return createtime;
        }
    }

    public static class MsgDef {

        /** The handler's message for a finished attempt (obj: IOFinishedResult). */
        public static final int IO_FINISHED = 9999999;

        public static class IOFinishedResult {
            public int errcode;
            private final String errmsg;
            private final OpenDoorPair openDoorPair;

            public IOFinishedResult(int errcode, String errmsg, OpenDoorPair openDoorPair) {
                this.errcode = errcode;
                this.errmsg = errmsg;
                this.openDoorPair = openDoorPair;
            }

            public String getErrmsg() {
                return errmsg;
            }

            public OpenDoorPair getOpenDoorPair() {
                return openDoorPair;
            }
        }
    }

    /** A lock's address and the key to open it with. */
    public static class OpenDoorPair {
        private final String address;
        private final MDVirtualKey key;
        private final List<Comment> comments = new ArrayList<Comment>();

        public OpenDoorPair(String address, MDVirtualKey key) {
            this.address = address;
            this.key = key;
        }

        /** Starts the attempt's record with its first step. */
        public void initCommon() {
            comments.clear();
            comments.add(new Comment());
        }

        public Comment getLastComment() {
            return comments.isEmpty() ? null : comments.get(comments.size() - 1);
        }

        public String getAddress() {
            return address;
        }
    }

    /** Connects the pairs in turn; the next starts when the last one's IO_FINISHED_MSG arrives. */
    public static class OpenDoorQueue {
        private static OpenDoorQueue queue;
        private final LinkedList<OpenDoorPair> pairs = new LinkedList<OpenDoorPair>();
        private OpenDoorPair current;

        public static synchronized OpenDoorQueue getQueue() {
            if (queue == null) {
                queue = new OpenDoorQueue();
            }
            return queue;
        }

        public synchronized void accept(OpenDoorPair pair) {
            pairs.add(pair);
            if (current == null) {
                next();
            }
        }

        synchronized void finished() {
            current = null;
            next();
        }

        private void next() {
            current = pairs.poll();
            if (current != null) {
                MDBluetoothManager.getInstance(null).getBluetoothService().connect(current);
            }
        }
    }
}
