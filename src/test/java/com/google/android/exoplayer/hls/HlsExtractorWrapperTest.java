/*
 * Tests when HlsExtractorWrapper counts as prepared: only after endTracks has been called and
 * every track has a format. They also check the formats it reports, with video capped in size, and
 * the samples it queues per track. Asking for the track count before that point throws.
 */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.extractor.TrackOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HlsExtractorWrapperTest {
    @Test
    public void reportsTracksOnceEndedAndFormattedWithVideoCapped() {
        HlsExtractorWrapper source = new HlsExtractorWrapper(null, 1000000L, null, true, 1280, 720);
        TrackOutput video = source.track(1);
        TrackOutput audio = source.track(2);
        // A 1920x1080 format is later reported as 1280x720, so the constructor's last two numbers
        // cap video size.
        video.format(new MediaFormat("video/avc", 1920, 1080));
        video.sample(40000L, new byte[10]);
        video.sample(20000L, new byte[10]);
        assertFalse(source.isPrepared());

        source.endTracks();
        // endTracks alone is not enough while the audio track has no format.
        assertFalse(source.isPrepared());

        audio.format(new MediaFormat("audio/mp4a-latm", 0, 0));
        assertTrue(source.isPrepared());
        assertEquals(2, source.getTrackCount());
        assertEquals(1280, source.getMediaFormat(0).width);
        assertEquals(720, source.getMediaFormat(0).height);
        assertEquals("audio/mp4a-latm", source.getMediaFormat(1).mimeType);
        assertTrue(source.hasSamples(0));
        assertFalse(source.hasSamples(1));
        // Samples came at 40000 then 20000, and the largest, not the last, is reported.
        assertEquals(40000L, source.getLargestParsedTimestampUs());

        source.clear();
        assertFalse(source.hasSamples(0));
    }

    /**
     * getTrackCount before endTracks and all formats fails with IllegalStateException.
     */
    @Test(expected = IllegalStateException.class)
    public void tracksAskedBeforePreparationThrow() {
        HlsExtractorWrapper source = new HlsExtractorWrapper(null, 0L, null, true, -1, -1);
        source.track(1);
        source.getTrackCount();
    }
}
