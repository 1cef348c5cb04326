// Stand-in for ExoPlayer r1's extractor.TrackOutput (not served by any registry): what an
// extractor feeds a track's format and samples into.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.MediaFormat;

public interface TrackOutput {
    void format(MediaFormat format);

    void sample(long timeUs, byte[] data);
}
