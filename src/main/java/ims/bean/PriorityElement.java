/*
 * Wraps a Comparable value and orders elements by it. When two distinct value objects compare
 * equal, the tie is broken by a sequence number taken from one static counter, so elements of
 * equal rank keep their creation order.
 */
package ims.bean;

import java.util.concurrent.atomic.AtomicInteger;

public class PriorityElement<E extends Comparable> implements Comparable {
    final E value;
    static final AtomicInteger sequenceCounter = new AtomicInteger();
    final long sequence = sequenceCounter.getAndIncrement();

    public int compareTo(Object other)
    {
        return compareSequence((PriorityElement<E>)other);
    }

    public PriorityElement(E v) { value = v; }

    public E getValue() { return value; }

    public int compareSequence(PriorityElement<E> other) {
        int cmp = value.compareTo(other.value);
        // When both elements hold the same value object, the result stays 0.
        if (cmp == 0 && other.value != value)
            cmp = (sequence < other.sequence) ? -1 : 1;
        return cmp;
    }
}
