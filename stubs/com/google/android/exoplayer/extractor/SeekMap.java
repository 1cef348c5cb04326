// Stand-in for ExoPlayer r1's extractor.SeekMap (not served by any registry): a stream's seek map.
package com.google.android.exoplayer.extractor;

public interface SeekMap {
}
