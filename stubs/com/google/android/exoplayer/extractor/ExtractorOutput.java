// Stand-in for ExoPlayer r1's extractor.ExtractorOutput (not served by any registry): the output
// an extractor reports its tracks to.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.drm.DrmInitData;

public interface ExtractorOutput {
    /**
     * The output for track id.
     */
    TrackOutput track(int id);

    /**
     * All tracks are known.
     */
    void endTracks();

    void seekMap(SeekMap seekMap);

    void drmInitData(DrmInitData drmInitData);
}
