// Stand-in for ExoPlayer r1's drm.DrmInitData (not served by any registry): DRM init data of a
// stream.
package com.google.android.exoplayer.drm;

public interface DrmInitData {
}
