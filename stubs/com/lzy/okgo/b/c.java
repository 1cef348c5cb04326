// Stand-in for OkGo's FileCallback (not served by any registry): the body goes into the file
// destFileName in destFileDir. a(response) is success, b(response) an error, b(progress) progress;
// all are called on the main thread.
package com.lzy.okgo.b;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.a;

import java.io.File;

public abstract class c {
    public final String destFileDir;
    public final String destFileName;

    public c(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void a(a<File> response);

    public void b(a<File> response) {
    }

    public void b(Progress progress) {
    }
}
