// Stand-in for the Luban image compression library (top.zibin.luban), which no registry serves:
// the callbacks of Luban.launch(), all called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Called by launch() before the work starts. */
    void onStart();

    /** The compressed file, in the target dir. */
    void onSuccess(File file);

    void onError(Throwable e);
}
