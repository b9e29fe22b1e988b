/*
 * Checks that a two-slot CircleQueue reports empty at first and full after two adds. A third add
 * must overwrite the oldest frame, and frames must come back oldest first.
 */
package com.pelvador.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleQueueTest {

    @Test
    public void fullQueueOverwritesTheOldestAndKeepsTheLastFrame() {
        // Capacity 2, and each successful read fills the one-byte out array.
        CircleQueue queue = new CircleQueue(2);
        byte[] out = new byte[1];
        // Reading from a queue that has never had an item returns false.
        assertFalse(queue.getCircleQueueItem(out));

        queue.add(new byte[]{1});
        queue.add(new byte[]{2});
        assertTrue(queue.IsFull());
        // The queue is full, so frame 3 replaces frame 1, the oldest.
        queue.add(new byte[]{3});

        assertTrue(queue.getCircleQueueItem(out));
        assertArrayEquals(new byte[]{2}, out);
        assertTrue(queue.getCircleQueueItem(out));
        assertArrayEquals(new byte[]{3}, out);
        // 只剩最后一帧时重复给出这一帧
        assertTrue(queue.getCircleQueueItem(out));
        assertArrayEquals(new byte[]{3}, out);
    }
}
