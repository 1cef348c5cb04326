// Stand-in for OkGo's Progress (not served by any registry): bytes received of the whole.
package com.lzy.okgo.model;

public final class Progress {
    public long currentSize;
    public long totalSize;
}
