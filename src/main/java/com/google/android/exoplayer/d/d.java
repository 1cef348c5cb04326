package com.google.android.exoplayer.d;

import android.util.SparseArray;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.extractor.c_2;
import com.google.android.exoplayer.extractor.e_2;

/**
 * Keeps one sample queue per track id created through d_. Tracks are reported only after a() has
 * been called and every queue passes its c() check.
 */
public final class d implements com.google.android.exoplayer.extractor.g {
    public final long c;
    public final int a;
    public final com.google.android.exoplayer.a.j b_3;
    final boolean f;
    final e_2 d;
    final SparseArray<c_2> e;
    boolean h;
    com.google.android.exoplayer.upstream.b g;
    private boolean m;
    private MediaFormat[] k;
    private volatile boolean l;
    private final int i_3;
    private final int j;

    public d(com.google.android.exoplayer.a.j track, long durationUs, e_2 extractor, boolean allowSeek,
            int maxWidth, int maxHeight) {
        this.a = 0;
        this.b_3 = track;
        this.c = durationUs;
        this.d = extractor;
        this.f = allowSeek;
        this.i_3 = maxWidth;
        this.j = maxHeight;
        this.e = new SparseArray<>();
    }

    public final boolean b() {
        // Once m is set, k is fixed. Queues added later do not change the formats already
        // reported.
        if (!m && l) {
            for (int i = 0; i < e.size(); i++) {
                if (!e.valueAt(i).c()) {
                    return false;
                }
            }
            m = true;
            k = new MediaFormat[e.size()];
            for (int i = 0; i < k.length; i++) {
                MediaFormat format = e.valueAt(i).f;
                // Capping applies only when i.b accepts the format's b_3 and at least one of the
                // two limits is not -1.
                if (com.google.android.exoplayer.util.i.b(format.b_3) && (i_3 != -1 || j != -1)) {
                    format = format.a(i_3, j);
                }
                k[i] = format;
            }
        }
        return m;
    }

    public final void c() {
        for (int i = 0; i < e.size(); i++) {
            e.valueAt(i).a();
        }
    }

    public final long d() {
        // With no queues this returns Long.MIN_VALUE.
        long largestQueuedTimestampUs = Long.MIN_VALUE;
        for (int i = 0; i < e.size(); i++) {
            largestQueuedTimestampUs = Math.max(largestQueuedTimestampUs,
                    e.valueAt(i).e);
        }
        return largestQueuedTimestampUs;
    }

    /**
     * e, b(int) and c(int) assert preparation first. Their track argument is a position in e, not
     * the id passed to d_.
     */
    public final int e() {
        com.google.android.exoplayer.util.b.b(b());
        return e.size();
    }

    public final MediaFormat b(int track) {
        com.google.android.exoplayer.util.b.b(b());
        return k[track];
    }

    public final boolean c(int track) {
        com.google.android.exoplayer.util.b.b(b());
        return !e.valueAt(track).d();
    }

    @Override
    public final void a(com.google.android.exoplayer.extractor.k seekMap) {
    }

    @Override
    public final com.google.android.exoplayer.extractor.l d_(int id) {
        c_2 sampleQueue = new c_2(g);
        // Putting the same id again replaces the earlier queue.
        e.put(id, sampleQueue);
        return sampleQueue;
    }

    @Override
    public final void a() {
        l = true;
    }

    @Override
    public final void a(com.google.android.exoplayer.drm.a drmInitData) {

    }
}
