// Stand-in for the librestreaming RTMP streaming library, which no registry serves: the video
// settings StreamLiveCameraView.init takes (size in pixels, bitrate in bits per second, frames per
// second).
package me.lake.librestreaming.ws;

public class StreamAVOption {
    public int videoWidth;
    public int videoHeight;
    public int videoBitrate;
    public int videoFramerate;
}
