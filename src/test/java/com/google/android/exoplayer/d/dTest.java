package com.google.android.exoplayer.d;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.extractor.l;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class dTest {
    @Test
    public void reportsTracksOnceEndedAndFormattedWithVideoCapped() {
        d source = new d(null, 1000000L, null, true, 1280, 720);
        l video = source.d_(1);
        l audio = source.d_(2);
        video.format(new MediaFormat("video/avc", 1920, 1080));
        video.sample(40000L, new byte[10]);
        video.sample(20000L, new byte[10]);
        assertFalse(source.b());

        source.a();
        assertFalse(source.b());

        audio.format(new MediaFormat("audio/mp4a-latm", 0, 0));
        assertTrue(source.b());
        assertEquals(2, source.e());
        assertEquals(1280, source.b(0).width);
        assertEquals(720, source.b(0).height);
        assertEquals("audio/mp4a-latm", source.b(1).b_3);
        assertTrue(source.c(0));
        assertFalse(source.c(1));
        assertEquals(40000L, source.d());

        source.c();
        assertFalse(source.c(0));
    }

    @Test(expected = IllegalStateException.class)
    public void tracksAskedBeforePreparationThrow() {
        d source = new d(null, 0L, null, true, -1, -1);
        source.d_(1);
        source.e();
    }
}
