package com.dalsaria.castscreen;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The packets waiting for PacketSender, with counts of what is queued and taken.
 */
public final class BlockingPacketQueue implements PacketQueue {
    public static final int CAPACITY = 120;
    public final ArrayBlockingQueue<QueueItem> queue = new ArrayBlockingQueue<>(CAPACITY);
    public final AtomicInteger typeTwoCount = new AtomicInteger();
    public final AtomicInteger takenCount = new AtomicInteger();
    public final AtomicInteger pendingCount = new AtomicInteger();
}
