// Stand-in for ExoPlayer r1's extractor.DefaultTrackOutput (not served by any registry): one
// track's sample queue, with its format once fed and the largest timestamp queued.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.upstream.Allocator;

import java.util.ArrayDeque;

public final class DefaultTrackOutput implements TrackOutput {
    private final ArrayDeque<byte[]> samples = new ArrayDeque<>();
    private volatile MediaFormat format;
    private volatile long largestParsedTimestampUs = Long.MIN_VALUE;

    public DefaultTrackOutput(Allocator allocator) {
    }

    public boolean hasFormat() {
        return format != null;
    }

    public MediaFormat getFormat() {
        return format;
    }

    public long getLargestParsedTimestampUs() {
        return largestParsedTimestampUs;
    }

    /**
     * Drops every queued sample.
     */
    public synchronized void clear() {
        samples.clear();
        largestParsedTimestampUs = Long.MIN_VALUE;
    }

    public synchronized boolean isEmpty() {
        return samples.isEmpty();
    }

    @Override
    public void format(MediaFormat format) {
        this.format = format;
    }

    @Override
    public synchronized void sample(long timeUs, byte[] data) {
        samples.add(data);
        largestParsedTimestampUs = Math.max(largestParsedTimestampUs, timeUs);
    }
}
