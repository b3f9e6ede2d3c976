/*
 * Pairs a value, given as a Frame and stored as T, with an int tag.
 */
package com.dalsaria.castscreen;

public final class QueueItem<T> {
    public final T value;

    public final int tag;

    public QueueItem(Frame value, int tag) {
        this.value = (T) value;
        this.tag = tag;
    }
}
