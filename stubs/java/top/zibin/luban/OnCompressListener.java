// Stand-in for top.zibin.luban.OnCompressListener (Luban, which no registry serves here); written from the app's
// callers, not the real thing. Told on the main thread when a compression starts and how it ended.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
