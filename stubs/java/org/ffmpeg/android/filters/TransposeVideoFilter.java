package org.ffmpeg.android.filters;

/**
 * Part of a small replacement for the ffmpeg Android wrapper: ffmpeg's transpose filter, where
 * direction 1 turns the picture 90 degrees clockwise.
 */
public class TransposeVideoFilter {

    private final int direction;

    public TransposeVideoFilter(int direction) {
        this.direction = direction;
    }

    public String getFilterString() {
        return "transpose=" + direction;
    }
}
