package org.ffmpeg.android;

/**
 * Part of a small replacement for the ffmpeg Android wrapper: a media file and the output
 * settings FfmpegController turns into ffmpeg options. Settings left unset (null or 0) are not
 * passed, so ffmpeg keeps the input's values.
 */
public class Clip {

    public String path;
    public int width;
    public int height;
    public String videoFps;
    public String videoCodec;
    public String audioCodec;
    public String format;
    /**
     * An ffmpeg filter graph for -vf, e.g. from TransposeVideoFilter.getFilterString().
     */
    public String videoFilter;

    public Clip(String path) {
        this.path = path;
    }
}
