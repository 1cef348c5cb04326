// Stand-in for ExoPlayer r1's chunk.Format (not served by any registry): the format of the chunk
// that an HlsExtractorWrapper is made for.
package com.google.android.exoplayer.chunk;

public class Format {
}
