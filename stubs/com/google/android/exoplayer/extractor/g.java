// Stand-in for ExoPlayer r1's extractor.g (not served by any registry): the output an extractor
// reports its tracks to.
package com.google.android.exoplayer.extractor;

public interface g {
    /**
     * The output for track id.
     */
    l d_(int id);

    /**
     * All tracks are known.
     */
    void a();

    void a(k seekMap);

    void a(com.google.android.exoplayer.drm.a drmInitData);
}
