// Stand-in for ExoPlayer r1's extractor.Extractor (not served by any registry): the extractor that
// feeds an output.
package com.google.android.exoplayer.extractor;

public interface Extractor {
}
