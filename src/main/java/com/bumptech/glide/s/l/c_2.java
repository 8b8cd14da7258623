package com.bumptech.glide.s.l;

/**
 * Verifier that a pooled object hands out through {@link a.f_2#f()}: the pool tells it when the
 * object is recycled (released) and when it is handed out again.
 */
public class c_2 {
    private volatile boolean recycled;

    public void b(boolean recycled) {
        this.recycled = recycled;
    }
}
