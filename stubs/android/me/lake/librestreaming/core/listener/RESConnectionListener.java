// Stand-in for the librestreaming RTMP streaming library, which no registry serves: the listener
// StreamLiveCameraView reports stream connection results to, on the main thread; 0 is success.
package me.lake.librestreaming.core.listener;

public interface RESConnectionListener {
    void onOpenConnectionResult(int result);

    void onWriteError(int errno);

    void onCloseConnectionResult(int result);
}
