// Stand-in for the librestreaming RTMP streaming library, which no registry serves: the base of
// the video filters StreamLiveCameraView takes. Nothing is drawn.
package me.lake.librestreaming.filter.hardvideofilter;

public abstract class BaseHardVideoFilter {
}
