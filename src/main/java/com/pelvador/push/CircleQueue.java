/*
 * Fixed-size ring buffer of byte frames shared between a producer calling add and a consumer
 * calling getCircleQueueItem, both synchronized on the queue. The constructor links qsize nodes
 * into a closed loop. writePointer marks the next slot to fill and readPointer the oldest unread
 * frame. When the queue is full, add overwrites the oldest frame by advancing readPointer, and
 * size together with pointer equality tells full from empty.
 */
package com.pelvador.push;

import android.util.Log;

public class CircleQueue {
    private static final String TAG = "CircleQueue";

    private int maxNum = 0;
    private int size = 0;

    private QueueItem readPointer = null;
    private QueueItem writePointer = null;

    /**
     * Builds the loop by chaining new nodes from the first one and pointing the last back to it.
     * With qsize 0 or less no node exists, both pointers stay null and the error is logged.
     */
    public CircleQueue(int qsize) {
        this.maxNum = qsize;
        QueueItem tmpPtr = null;
        for (int i = 0; i < qsize; i++) {
            QueueItem item = new QueueItem();
            if ((writePointer == null) || (readPointer == null)) {
                readPointer = writePointer = item;
                tmpPtr = writePointer;
            } else {
                tmpPtr.next = item;
                tmpPtr = tmpPtr.next;
            }
        }

        if (tmpPtr != null) {
            tmpPtr.next = writePointer;
        }

        if (writePointer == null) {
            Log.e(TAG, "TimeBufferCycleQueue init failed!");
        }
    }

    /**
     * 写入时间data到时间软队列中
     *
     * @param data
     */
    public synchronized void add(byte[] data) {
        // Full means the pointers meet with size above zero, e.g. qsize 3 after three adds. Moving
        // readPointer first makes this write replace the oldest frame.
        if (IsFull()) {
            readPointer = readPointer.next; //覆盖最旧数据
        }

        // The slot's array is reused when the lengths match and reallocated otherwise, so the
        // caller's array is copied rather than kept.
        if (writePointer.mData == null || writePointer.mData.length != data.length) {
            writePointer.mData = new byte[data.length];
        }
        System.arraycopy(data, 0, writePointer.mData, 0, data.length);
        writePointer = writePointer.next;

        if (size < maxNum) {
            size++;
        }
    }

    /**
     * 从软队列队列中取出一帧时间data，并且把此帧从队列中删除，尾指针后移
     *
     * @param data
     * @return
     */
    public synchronized boolean getCircleQueueItem(byte[] data) {
        if (IsEmpty()) {
            //队列空 等待生产者
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        QueueItem tQueueItem = readPointer;
        if (tQueueItem.mData == null) {
            return false;
        }

        System.arraycopy(tQueueItem.mData, 0, data, 0, tQueueItem.mData.length);

        // When the next slot is the write position this is the newest frame. The pointer and size
        // stay put, so later calls return the same frame again until add writes more.
        if (tQueueItem.next != writePointer) {
            readPointer = readPointer.next;
            if (size > 0) {
                size--;
            }
        } else {
            //只剩最后一帧数据了
            Log.d(TAG, "getCircleQueueItem: CycleQueue has only data!");
        }

        return true;
    }

    /**
     * Pointer equality alone cannot separate full from empty, so size decides. Both methods return
     * false while the pointers are null.
     */
    public boolean IsFull() {
        return (readPointer == writePointer && writePointer != null && size > 0) ? true : false;
    }

    public boolean IsEmpty() {
        return (readPointer == writePointer && writePointer != null && size <= 0) ? true : false;
    }

    public class QueueItem {
        public QueueItem next = null;
        public byte[] mData = null;
    }
}
