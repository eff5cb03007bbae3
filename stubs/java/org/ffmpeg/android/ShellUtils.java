package org.ffmpeg.android;

/**
 * Part of a small replacement for the ffmpeg Android wrapper: holds the callback through which
 * FfmpegController reports a run of ffmpeg.
 */
public class ShellUtils {

    public interface ShellCallback {

        /**
         * One line of ffmpeg's output (standard output and error together).
         */
        void shellOut(String shellLine);

        /**
         * ffmpeg's exit code; 0 means success.
         */
        void processComplete(int exitValue);
    }
}
