package org.ffmpeg.android;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for the ffmpeg Android wrapper: runs the system's ffmpeg (found on PATH)
 * in a working directory and reports its output and exit code through a ShellCallback.
 */
public class FfmpegController {

    private final File workingDirectory;

    public FfmpegController(Context context, File workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    /**
     * Transcodes in.path into out.path with out's settings, overwriting any existing output.
     * Blocks until ffmpeg ends, so call it off the main thread. Each output line goes to
     * shellOut, then the exit code to processComplete.
     *
     * @param enableExperimental adds "-strict experimental" for encoders ffmpeg marks experimental
     */
    public void processVideo(Clip in, Clip out, boolean enableExperimental, ShellUtils.ShellCallback callback)
            throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.add("-y");
        command.add("-i");
        command.add(in.path);
        if (enableExperimental) {
            addOption(command, "-strict", "experimental");
        }
        addOption(command, "-vf", out.videoFilter);
        if (out.width > 0 && out.height > 0) {
            addOption(command, "-s", out.width + "x" + out.height);
        }
        addOption(command, "-r", out.videoFps);
        addOption(command, "-vcodec", out.videoCodec);
        addOption(command, "-acodec", out.audioCodec);
        addOption(command, "-f", out.format);
        command.add(out.path);

        Process process = new ProcessBuilder(command)
                .directory(workingDirectory)
                .redirectErrorStream(true)
                .start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            callback.shellOut(line);
        }
        reader.close();
        callback.processComplete(process.waitFor());
    }

    /**
     * Adds the option and its value, or nothing when the value is unset.
     */
    private static void addOption(List<String> command, String option, String value) {
        if (value != null) {
            command.add(option);
            command.add(value);
        }
    }
}
