// Stand-in for the librestreaming RTMP streaming library, which no registry serves: the camera
// preview view that streams to an RTMP url. There is no camera, encoding or network behind it:
// starting and stopping always succeed, reported to the listeners on the main thread
// (onOpenConnectionResult(0), onCloseConnectionResult(0)), and isStreaming follows them.
package me.lake.librestreaming.ws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class StreamLiveCameraView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<RESConnectionListener> listeners = new ArrayList<>();
    private boolean streaming;

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStreamStateListener(RESConnectionListener listener) {
        listeners.add(listener);
    }

    public void init(Context context, StreamAVOption option) {
    }

    public void startStreaming(String url) {
        streaming = true;
        mainHandler.post(() -> {
            for (RESConnectionListener listener : listeners) {
                listener.onOpenConnectionResult(0);
            }
        });
    }

    public void stopStreaming() {
        streaming = false;
        mainHandler.post(() -> {
            for (RESConnectionListener listener : listeners) {
                listener.onCloseConnectionResult(0);
            }
        });
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void swapCamera() {
    }

    /**
     * Null removes the filter.
     */
    public void setHardVideoFilter(BaseHardVideoFilter filter) {
    }

    /**
     * percent is in [0, 1].
     */
    public void setZoomByPercent(float percent) {
    }

    /**
     * Releases the view; results still pending are dropped.
     */
    public void destroy() {
        streaming = false;
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
    }
}
