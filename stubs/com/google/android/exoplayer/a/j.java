// Stand-in for ExoPlayer r1's chunk format type a.j (not served by any registry): the track that a
// d is made for.
package com.google.android.exoplayer.a;

public class j {
}
