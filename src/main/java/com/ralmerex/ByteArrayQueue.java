/*
 * FIFO queue of byte arrays: inQueue adds at the list head and outQueue removes from the tail, so
 * arrays leave in arrival order; outQueue gives null when empty.
 */
package com.ralmerex;

import java.util.LinkedList;

public class ByteArrayQueue {
    LinkedList<byte[]> list = new LinkedList<byte[]>();

    public void inQueue(byte[] bytes) {
        list.addFirst(bytes);
    }

    public byte[] outQueue() {
        if (isEmpty())
            return null;
        else {
            byte[] bytes = list.removeLast();
            return bytes;
        }
    }

    public void clear(){ list.clear();}

    public boolean isEmpty() {
        return list.isEmpty();
    }

}
