/*
 * Collects the output of one extractor into one sample queue per track and reports the tracks once
 * they are complete. The extractor calls track for each id and fills the queue it gets back, then
 * calls endTracks. From then on, each isPrepared call checks every queue for a format, and the
 * first time all have one it sets prepared and builds sampleQueueFormats. The getters read that
 * state by queue position, and clear and getLargestParsedTimestampUs walk every queue.
 */
package com.google.android.exoplayer.hls;

import android.util.SparseArray;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.drm.DrmInitData;
import com.google.android.exoplayer.extractor.DefaultTrackOutput;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorOutput;
import com.google.android.exoplayer.extractor.SeekMap;
import com.google.android.exoplayer.extractor.TrackOutput;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.util.Assertions;
import com.google.android.exoplayer.util.MimeTypes;

/**
 * Keeps one sample queue per track id created through track. Tracks are reported only after
 * endTracks() has been called and every queue has its format.
 */
public final class HlsExtractorWrapper implements ExtractorOutput {
    public final long startTimeUs;
    public final int trigger;
    public final Format format;
    final boolean shouldSpliceIn;
    final Extractor extractor;
    final SparseArray<DefaultTrackOutput> sampleQueues;
    boolean spliceConfigured;
    Allocator allocator;
    private boolean prepared;
    private MediaFormat[] sampleQueueFormats;
    /**
     * Volatile, so a write in endTracks on one thread is seen by a later isPrepared call on
     * another.
     */
    private volatile boolean tracksBuilt;
    private final int adaptiveMaxWidth;
    private final int adaptiveMaxHeight;

    public HlsExtractorWrapper(Format format, long startTimeUs, Extractor extractor, boolean shouldSpliceIn,
            int maxWidth, int maxHeight) {
        // trigger is always 0 with this constructor, whatever the format.
        this.trigger = 0;
        this.format = format;
        this.startTimeUs = startTimeUs;
        this.extractor = extractor;
        this.shouldSpliceIn = shouldSpliceIn;
        this.adaptiveMaxWidth = maxWidth;
        this.adaptiveMaxHeight = maxHeight;
        this.sampleQueues = new SparseArray<>();
    }

    public final boolean isPrepared() {
        // Once prepared is set, sampleQueueFormats is fixed. Queues added later do not change the
        // formats already reported.
        if (!prepared && tracksBuilt) {
            // While any queue still lacks a format, this returns false without setting anything,
            // so the next call checks every queue again from the start.
            for (int i = 0; i < sampleQueues.size(); i++) {
                if (!sampleQueues.valueAt(i).hasFormat()) {
                    return false;
                }
            }
            // If tracks have ended but no queue was created, the loop above is skipped and the
            // wrapper becomes prepared with zero tracks.
            prepared = true;
            sampleQueueFormats = new MediaFormat[sampleQueues.size()];
            for (int i = 0; i < sampleQueueFormats.length; i++) {
                MediaFormat format = sampleQueues.valueAt(i).getFormat();
                // Capping applies only to a video format, and only when at least one of the two
                // limits is not -1.
                if (MimeTypes.isVideo(format.mimeType) && (adaptiveMaxWidth != -1 || adaptiveMaxHeight != -1)) {
                    // Example: with limits 1280 and -1, a video format becomes
                    // copyWithMaxVideoDimensions(1280, -1), while an audio format, or any format
                    // when both limits are -1, is kept as it is.
                    format = format.copyWithMaxVideoDimensions(adaptiveMaxWidth, adaptiveMaxHeight);
                }
                sampleQueueFormats[i] = format;
            }
        }
        return prepared;
    }

    public final void clear() {
        for (int i = 0; i < sampleQueues.size(); i++) {
            // Empties each queue but keeps it in sampleQueues, so the track count and the prepared
            // state stay as they were.
            sampleQueues.valueAt(i).clear();
        }
    }

    public final long getLargestParsedTimestampUs() {
        // With no queues the result stays Long.MIN_VALUE; otherwise it is the largest parsed
        // timestamp among all queues.
        long largestQueuedTimestampUs = Long.MIN_VALUE;
        for (int i = 0; i < sampleQueues.size(); i++) {
            largestQueuedTimestampUs = Math.max(largestQueuedTimestampUs,
                    sampleQueues.valueAt(i).getLargestParsedTimestampUs());
        }
        return largestQueuedTimestampUs;
    }

    /**
     * getTrackCount, getMediaFormat and hasSamples assert preparation first. Their track argument
     * is a position in sampleQueues, not the id passed to track.
     */
    public final int getTrackCount() {
        Assertions.checkState(isPrepared());
        return sampleQueues.size();
    }

    public final MediaFormat getMediaFormat(int track) {
        Assertions.checkState(isPrepared());
        return sampleQueueFormats[track];
    }

    public final boolean hasSamples(int track) {
        Assertions.checkState(isPrepared());
        return !sampleQueues.valueAt(track).isEmpty();
    }

    /**
     * The seek map is ignored.
     */
    @Override
    public final void seekMap(SeekMap seekMap) {
    }

    @Override
    public final TrackOutput track(int id) {
        // The queue takes whatever allocator holds at this call, so allocator has to be set before
        // the extractor creates tracks.
        DefaultTrackOutput sampleQueue = new DefaultTrackOutput(allocator);
        // SparseArray keeps its keys in ascending order, so positions follow the ids and not the
        // call order: track(5) then track(2) puts id 2 at position 0. A repeated id replaces the
        // earlier queue in the array.
        sampleQueues.put(id, sampleQueue);
        return sampleQueue;
    }

    @Override
    public final void endTracks() {
        tracksBuilt = true;
    }

    /**
     * DRM init data is ignored.
     */
    @Override
    public final void drmInitData(DrmInitData drmInitData) {

    }
}
