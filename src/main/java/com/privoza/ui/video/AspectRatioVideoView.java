/*
 * Video view that sizes itself to the video's aspect ratio. setVideoURI reads the width and height
 * from the media's metadata before handing the URI to VideoView. onMeasure then shrinks one side
 * of the space it is offered to match that ratio.
 */
package com.privoza.ui.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AspectRatioVideoView extends VideoView {

    private static final String TAG = "AspectRatioVideoView";
    private int mVideoWidth;
    private int mVideoHeight;

    public AspectRatioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AspectRatioVideoView(Context context) {
        super(context);
    }

    @Override
    public void setVideoURI(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getContext(), uri);
        // Media without a video track or its size gives 0, which onMeasure takes as unknown.
        mVideoWidth = Integer.parseInt(java.util.Objects.toString(
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), "0"));
        mVideoHeight = Integer.parseInt(java.util.Objects.toString(
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), "0"));
        try {
            retriever.release();
        } catch (java.io.IOException ignored) {
            // Declared since API 29; nothing is left to free.
        }
        // The sizes are stored before the base call, so any measure pass after it already sees
        // them.
        super.setVideoURI(uri);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, and uses the video size
        // only when the spec is UNSPECIFIED.
        int width = getDefaultSize(mVideoWidth, widthSpec);
        int height = getDefaultSize(mVideoHeight, heightSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {

            // Comparing cross products avoids float division. E.g. a 1920x1080 video in 1080x1920
            // gives 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
