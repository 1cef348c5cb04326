// Stand-in for ExoPlayer r1's upstream.Allocator (not served by any registry): the allocator a
// sample queue is made with.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
