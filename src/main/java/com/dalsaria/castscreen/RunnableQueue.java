/*
 * Posts runnables to a Handler while also keeping each one in a doubly linked list behind a fixed
 * head node. post links a new node after the head under the shared lock, then posts that node's
 * NodeRunner. When the runner runs, it unlinks its node under the same lock and then runs the
 * task. NodeRunner holds only weak references, so the list's strong links are what keep a pending
 * node and task alive.
 */
package com.dalsaria.castscreen;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class RunnableQueue {
    /**
     * Shared by the head and every node, so inserts and unlinks exclude each other.
     */
    public final ReentrantLock lock = new ReentrantLock();

    public final Node head = new Node(lock, null);
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the queue, and posted
     * tasks run there. Creating it on a thread without a Looper throws.
     */
    public final MainHandler handler = new MainHandler();


    public final void post(final Runnable runnable) {
        Handler handler = this.handler;
        Node node = new Node(lock, runnable);
        Node head = this.head;
        head.lock.lock();
        try {
            // insert the new node right after the head
            Node next = head.next;
            if (next != null) {
                next.prev = node;
            }
            node.next = next;
            head.next = node;
            node.prev = head;
        } finally {
            head.lock.unlock();
        }
        handler.post(node.runner);
    }

    /**
     * Holds the task and the node only weakly; the node keeps the task reachable until it runs.
     */
    public static final class NodeRunner implements Runnable {
        @Override
        public final void run() {
            // Fetched before unlinking because, once unlinked, nothing strong holds the node or
            // its task except these locals.
            Runnable runnable = task.get();
            final Node selfNode = node.get();
            if (selfNode != null) {
                selfNode.lock.lock();
                try {
                    // The null checks cover a node at the end of the list.
                    if (selfNode.prev != null) {
                        selfNode.prev.next = selfNode.next;
                    }

                    if (selfNode.next != null) {
                        selfNode.next.prev = selfNode.prev;
                    }

                    selfNode.prev = null;
                    selfNode.next = null;
                } finally {
                    selfNode.lock.unlock();
                }
            }

            if (runnable != null) {
                runnable.run();
            }
        }
        public final WeakReference<Runnable> task;

        public final WeakReference<Node> node;

        public NodeRunner(WeakReference<Runnable> task, WeakReference<RunnableQueue.Node> node) {
            super();
            this.task = task;
            this.node = node;
        }
    }

    public static final class Node {

        public Node  prev;

        public Node next;
        public final Lock lock;
        public final NodeRunner runner;
        public final Runnable task;

        public Node(ReentrantLock lock,Runnable runnable) {
            super();
            this.lock = lock;
            this.task = runnable;

            this.runner = new NodeRunner(new WeakReference<>(runnable),new WeakReference<>(this));
        }
    }

    /**
     * handleMessage does nothing; posted Runnables are run as message callbacks.
     */
    public static final class MainHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
        }
    }
}
