// Stand-in for ExoPlayer r1's extractor.e_2 (not served by any registry): the extractor that feeds
// an output.
package com.google.android.exoplayer.extractor;

public interface e_2 {
}
