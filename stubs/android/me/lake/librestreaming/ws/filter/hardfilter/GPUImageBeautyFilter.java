// Stand-in for the librestreaming RTMP streaming library, which no registry serves: the beauty
// (skin smoothing) image filter, used through GPUImageCompatibleFilter.
package me.lake.librestreaming.ws.filter.hardfilter;

public class GPUImageBeautyFilter {
}
