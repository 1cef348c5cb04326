// Stand-in for ExoPlayer r1's extractor.c_2 (not served by any registry): one track's sample
// queue. f is its format once fed, e the largest timestamp queued.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.upstream.b;

import java.util.ArrayDeque;

public final class c_2 implements l {
    private final ArrayDeque<byte[]> samples = new ArrayDeque<>();
    public volatile MediaFormat f;
    public volatile long e = Long.MIN_VALUE;

    public c_2(b allocator) {
    }

    /**
     * Prepared: the format is known.
     */
    public boolean c() {
        return f != null;
    }

    /**
     * Drops every queued sample.
     */
    public synchronized void a() {
        samples.clear();
        e = Long.MIN_VALUE;
    }

    /**
     * Nothing is queued.
     */
    public synchronized boolean d() {
        return samples.isEmpty();
    }

    @Override
    public void format(MediaFormat format) {
        f = format;
    }

    @Override
    public synchronized void sample(long timeUs, byte[] data) {
        samples.add(data);
        e = Math.max(e, timeUs);
    }
}
