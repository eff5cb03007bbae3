/*
 * Runs the capture screen: it opens the camera on resume and frees it on pause, shows a live
 * preview, and takes a photo, picks an image from the gallery, or records a video. A recording
 * stops on a second tap or when a countdown reaches zero. It is then thumbnailed, transcoded by
 * ffmpeg on a background task, and opened in VideoViewActivity for approval. Successful paths
 * finish with RESULT_OK and FILE_PATH and kontentType extras. The shared User object carries the
 * current video path between the recorder, the transcode and the returned result.
 */
package com.synodex.klink.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.Constants;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.modifiedViews.CameraPreview;
import com.synodex.klink.userData.User;
import com.synodex.klink.video.VideoViewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.ffmpeg.android.Clip;
import org.ffmpeg.android.FfmpegController;
import org.ffmpeg.android.ShellUtils;
import org.ffmpeg.android.filters.TransposeVideoFilter;

public class RecordActivity extends Activity {
    /**
     * Passed to Image.getOutputMediaFile when a photo is taken, to choose the kind of file
     * created.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    @InjectView(R.id.record_button)
    ImageView recordButton;
    @InjectView(R.id.flip_camera)
    ImageView flipCamera;
    @InjectView(R.id.flash_button)
    ImageView flashButton;
    @InjectView(R.id.choose_gallery)
    ImageView chooseGallery;
    @InjectView(R.id.camera_preview)
    FrameLayout preview;
    @InjectView(R.id.camera_preview_parent)
    RelativeLayout cameraPreviewParent;
    @InjectView(R.id.progress)
    RelativeLayout compressProgress;
    @InjectView(R.id.controls_parent)
    LinearLayout controls;
    @InjectView(R.id.camera_mini_progress)
    ProgressBar cameraProgress;
    @InjectView(R.id.button_capture)
    ImageView takePictureButton;
    @InjectView(R.id.countdown)
    TextView countdown;
    /**
     * Log tag holding the fully qualified class name.
     */
    private final String TAG = getClass().getCanonicalName();
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private CameraPreview cameraPreview;
    /**
     * Flash mode chosen by the user. It starts at ON in onCreate, and setFlashModeIfAvailable maps
     * it to a camera flash mode and icon.
     */
    private flashState currentFlashState;
    /**
     * Screen height and width in pixels, read in onCreate and passed to the Image helpers when a
     * photo or picked image is compressed.
     */
    private int height;
    private int width;
    /**
     * True between a successful mediaRecorder.start() and the stop branch of record(). While it is
     * true, takePicture does nothing.
     */
    private boolean isRecording = false;
    /**
     * The recording file set up in onCreate. Every recording is written here, since a transcode
     * moves User's video location to its output.
     */
    private String videoFileLocation;
    private static final int REQ_CODE_PICK_IMAGE = 100;
    private static final int REQ_CODE_VIEW_VIDEO = 200;
    /**
     * Static, so the chosen camera (0 or 1) is shared by all instances and survives the activity
     * being recreated. flipCamera toggles it, and 1 tells rotateOrCompress the photo came from
     * that camera.
     */
    private static int cameraId = 0;
    /**
     * Seconds left on the recording countdown. It is reset in record() before the timer starts.
     */
    private int timeLeft = Constants.VIDEO_COUNTDOWN_LENGTH;
    Handler timerHandler = new Handler();
    /**
     * Ticks once a second on the UI thread. Each run decrements timeLeft, shows it, and either
     * reschedules itself or calls record(), which stops the recording because isRecording is still
     * true. record() calls run() directly, so the first decrement happens at once. For a length of
     * 10 the label shows 9 immediately, and record() fires about 9 seconds later.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            countdown.setText("" + --timeLeft);
            if (timeLeft <= 0) {
                record();
            } else {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Must follow setContentView, since the injector looks the views up in the layout just
        // set.
        ButterKnife.inject(this);

        Klink.getInstance().getObjectGraph().inject(this);

        String fileName = "/video_test";
        String fileExt = ".mp4";
        // The path becomes the external storage root plus "/video_test.mp4". Each recording
        // overwrites this one file.
        videoFileLocation = Environment
                .getExternalStorageDirectory()
                .getAbsolutePath();
        videoFileLocation += fileName + fileExt;

        height = getResources().getDisplayMetrics().heightPixels;
        width = getResources().getDisplayMetrics().widthPixels;

        currentFlashState = flashState.ON;
        // Stores the path on the User so the rest of the flow reads the recording location from
        // there.
        User.getUser().setVideoLocation(videoFileLocation);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume and released on every pause, so it is only held
        // while the screen is in front. If getCameraInstance returns null, setupCamera does
        // nothing.
        camera = getCameraInstance();
        setupCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The recorder goes first because while recording it holds the unlocked camera. Its
        // release locks the camera again before releaseCamera frees it.
        releaseMediaRecorder();       // if you are using MediaRecorder, release it first
        releaseCamera();              // release the camera immediately on pause event
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case REQ_CODE_PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = imageReturnedIntent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Resolves the picked content URI to a file path through the DATA column. An
                    // empty cursor gives a null path, and the method then breaks without a result.
                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    // A picked item with no file behind it leaves the camera screen open.
                    if (cursor == null) break;
                    boolean found = cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = found ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    if (filePath == null) break;

                    //Pass the path of the image back to the calling activity
                    Intent in = new Intent();
                    Bundle extras = new Bundle();
                    // The picked image is compressed against the screen size before its path is
                    // returned.
                    Image.compress(filePath, width, height, null);

                    extras.putString("FILE_PATH", filePath);
                    extras.putString("kontentType", "image_type");

                    in.putExtras(extras);

                    setResult(RESULT_OK, in);
                    finish();
                }
                break;

            case REQ_CODE_VIEW_VIDEO:
                // Returned from the video preview
                cameraPreviewParent.setVisibility(View.VISIBLE);
                controls.setVisibility(View.VISIBLE);
                compressProgress.setVisibility(View.GONE);
                if (resultCode == RESULT_OK) {
                    Intent in = new Intent();
                    Bundle extras = new Bundle();

                    // After a successful transcode this is the compressed output path. Otherwise
                    // it is still the original recording.
                    extras.putString("FILE_PATH", User.getVideoLocation());
                    extras.putString("thumbnail", User.getUser().getImageSaveLocation());
                    extras.putString("kontentType", "video_type");

                    in.putExtras(extras);

                    setResult(RESULT_OK, in);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Attaches a fresh CameraPreview to the frame and applies the current flash state. It is
     * called from onResume and from autoFocus after reopening.
     */
    private void setupCamera() {
        if (camera != null) {
            // Create our Preview view and set it as the content of our activity.
            cameraPreview = new CameraPreview(this, camera);
            preview.addView(cameraPreview);

            camera.enableShutterSound(true);

            setFlashModeIfAvailable(camera);
        }
    }

    /**
     * Flash is applied only when the camera reports a flash mode and supports something beyond
     * just "off". A camera whose only mode is FLASH_MODE_OFF skips the block, and its button icon
     * is not changed.
     */
    private void setFlashModeIfAvailable(Camera camera) {
        if (camera != null) {

            Camera.Parameters camParam = camera.getParameters();

            // WARNING: You may need more checks to ensure that this is
            // supported by your video camera.
            if (camParam.getFlashMode() != null) {

                List<String> supportedFlashModes = camParam.getSupportedFlashModes();
                if (supportedFlashModes != null && !supportedFlashModes.isEmpty()
                        && !(supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera
                        .Parameters.FLASH_MODE_OFF))) {

                    if (currentFlashState == flashState.OFF) {
                        camParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        flashButton.setImageDrawable(getResources().getDrawable(R.drawable
                                .ic_flash_off_white_40dp));
                    } else if (currentFlashState == flashState.AUTO) {
                        camParam.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        flashButton.setImageDrawable(getResources().getDrawable(R.drawable
                                .ic_flash_auto_white_40dp));
                    } else {
                        camParam.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        flashButton.setImageDrawable(getResources().getDrawable(R.drawable
                                .ic_flash_on_white_40dp));
                    }

                    // The parameters are copies, so the new flash mode only takes effect once
                    // written back here.
                    camera.setParameters(camParam);
                }
            }
        }
    }

    /**
     * Nulling the field makes a second call a no-op. That happens when prepareVideoRecorder fails:
     * it releases the recorder itself, and record() then calls this again.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when the recorder never started, or stopped before any data came.
            }
            mediaRecorder.reset();   // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            camera.lock();           // lock camera for later use
        }
    }

    /**
     * Unlike clearPreview, this removes the preview views even when no camera is held.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();        // release the camera for other applications
            camera = null;
        }
        preview.removeAllViews();
        cameraPreview = null;
    }

    /**
     * Frees the camera and preview only when a camera is held. It is used after a recording stops
     * and before switching cameras.
     */
    private void clearPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();        // release the camera for other applications
            preview.removeAllViews();
            cameraPreview = null;
            camera = null;
        }
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            // Opens the camera chosen by cameraId. A failure is logged and reported with a toast,
            // and null is returned for the callers to check.
            c = Camera.open(cameraId); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            Crashlytics.getInstance().core.logException(e);
            Toast.makeText(this, "There was an error setting up your camera. Is it being used by " +
                    "another" +
                    " application?", Toast.LENGTH_LONG).show();
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Calls follow the MediaRecorder order: unlock and hand over the camera, set sources, then
     * apply the profile, output file and preview surface, and prepare last. On failure the
     * recorder is released, which locks the camera again, and false is returned.
     */
    private boolean prepareVideoRecorder(){
        mediaRecorder = new MediaRecorder();

        // Step 1: Unlock and set camera to MediaRecorder
        camera.unlock();
        mediaRecorder.setCamera(camera);

        // Step 2: Set sources
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // The high-quality profile sets format, codecs, bitrates and frame size in one step. It
        // must come after both sources are set.
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        mediaRecorder.setProfile(profile);

        // Step 4: Set output file
        User.getUser().setVideoLocation(videoFileLocation);
        mediaRecorder.setOutputFile(User.getVideoLocation());

        // Step 5: Set the preview output
        mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

        // Step 6: Prepare configured MediaRecorder
        try {
            // Tags the file so players rotate it 90 degrees, matching the portrait preview.
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * Each tap cycles ON, AUTO, OFF and back to ON, then reapplies the mode to the open camera.
     */
    @OnClick(R.id.flash_button)
    void flashButton() {

        switch (currentFlashState) {
            case ON:
                currentFlashState = flashState.AUTO;
                break;
            case OFF:
                currentFlashState = flashState.ON;
                break;
            default:
                currentFlashState = flashState.OFF;
        }
        setFlashModeIfAvailable(camera);
    }

    @OnClick(R.id.choose_gallery)
    void startGallery() {
        startActivityForResult(
                new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_CODE_PICK_IMAGE);
    }

    /**
     * Shows the small progress spinner and hides the capture button until pictureCallback finishes
     * the activity.
     */
    @OnClick(R.id.button_capture)
    void takePicture() {
        if (!isRecording) {
            cameraProgress.setVisibility(View.VISIBLE);
            takePictureButton.setVisibility(View.INVISIBLE);
            camera.takePicture(null, null, pictureCallback);
        }
    }

    /**
     * Toggles recording. Starting hides the photo, flip, flash and gallery buttons, prepares and
     * starts the recorder, turns the stop icon red and runs the countdown. Stopping shows the
     * compression overlay, releases recorder and camera, and cancels the timer. It then writes a
     * thumbnail of the recording and starts the transcode task.
     */
    @OnClick(R.id.record_button)
    void record() {
        if (isRecording) {
            preview.removeAllViews();
            compressProgress.setVisibility(View.VISIBLE);
            takePictureButton.setVisibility(View.VISIBLE);
            flipCamera.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            chooseGallery.setVisibility(View.VISIBLE);
            // stop recording and release camera
            controls.setVisibility(View.INVISIBLE);
            releaseMediaRecorder();        // release the MediaRecorder object
            if(camera != null) {
                camera.lock();         // take camera access back from MediaRecorder
            }

            // inform the user that recording has stopped
            clearPreview();
            recordButton.setImageDrawable(getResources().getDrawable(R.drawable.record_white));
            countdown.setVisibility(View.GONE);
            // Removing the pending tick matters when the user stops early. Otherwise the timer
            // would call record() again and start a new recording.
            timerHandler.removeCallbacks(timerRunnable);

            isRecording = false;
            // The thumbnail is taken from the raw recording, before the transcode runs.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(User.getVideoLocation(), MediaStore
                    .Images.Thumbnails.FULL_SCREEN_KIND);
            ImageAffectsActivity.saveBitmap(thumb);
            getAsynchCompressTask().execute();
        } else {

            takePictureButton.setVisibility(View.INVISIBLE);
            flipCamera.setVisibility(View.INVISIBLE);
            flashButton.setVisibility(View.INVISIBLE);
            chooseGallery.setVisibility(View.INVISIBLE);
            // initialize video camera
            if (prepareVideoRecorder()) {
                // Camera is available and unlocked, MediaRecorder is prepared,
                // now you can start recording
                mediaRecorder.start();
                recordButton.setImageDrawable(getResources().getDrawable(R.drawable.stop_white));
                Drawable drawable = recordButton.getDrawable();
                // mutate() keeps the red filter on this view's drawable rather than on a copy
                // shared with other users of the resource.
                drawable.mutate().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                countdown.setVisibility(View.VISIBLE);
                countdown.setText(String.valueOf(Constants.VIDEO_COUNTDOWN_LENGTH));
                isRecording = true;
                timeLeft = Constants.VIDEO_COUNTDOWN_LENGTH;
                timerRunnable.run();
            } else {
                // prepare didn't work, release the camera
                releaseMediaRecorder();
                // inform user
                Toast.makeText(this, R.string.error_video, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases the current camera, switches cameraId between 0 and 1 and opens the other one. The
     * flash button is hidden while camera 1 is in use. The preview is built here directly rather
     * than through setupCamera, so shutter sound and flash settings are not applied on a flip.
     */
    @OnClick(R.id.flip_camera)
    void flipCamera() {
        clearPreview();
        if (cameraId == 0) {
            flashButton.setVisibility(View.INVISIBLE);
            cameraId = 1;
        } else {
            flashButton.setVisibility(View.VISIBLE);
            cameraId = 0;
        }

        camera = getCameraInstance();
        cameraPreview = new CameraPreview(this, camera);
        preview.addView(cameraPreview);
    }

    /**
     * A tap on the preview reopens the camera if a stopped recording released it, then requests
     * focus. The focus callback ignores its result, and any exception is only logged.
     */
    @OnClick(R.id.camera_preview)
    void autoFocus() {

        if (camera == null) {
            camera = getCameraInstance();
            if (camera == null) return;
            setupCamera();

        }

        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean b, Camera camera) {
                }
            });
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
        }
    }


    private enum flashState {ON, OFF, AUTO}

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Writes the JPEG bytes to a new file. If no file can be created or written, the result
            // is set to cancelled and the activity stays open.
            File pictureFile = Image.getOutputMediaFile(MEDIA_TYPE_IMAGE);
            Intent in = new Intent();
            Bundle extras = new Bundle();
            if (pictureFile == null) {
                Log.d(TAG, "Error creating media file, check storage permissions: ");
                setResult(RESULT_CANCELED);

            } else {
                try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                    fos.write(data);
                } catch (FileNotFoundException e) {
                    setResult(RESULT_CANCELED);
                    Log.d(TAG, "File not found: " + e.getMessage());
                    return;
                } catch (IOException e) {
                    setResult(RESULT_CANCELED);
                    Log.d(TAG, "Error accessing file: " + e.getMessage());
                    return;
                }
                String absolutePath = pictureFile.getAbsolutePath();

                // The last argument tells the helper whether the shot came from camera 1.
                Image.rotateOrCompress(absolutePath, width, height, true, cameraId == 1);
                extras.putString("FILE_PATH", absolutePath);
                extras.putString("kontentType", "image_type");

                in.putExtras(extras);

                setResult(RESULT_OK, in);
                finish();
            }
        }
    };

    //Compresses the recorded video, then opens it for review
    private AsyncTask<Void, Void, Void> getAsynchCompressTask() {
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                compress();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                Intent in = new Intent(RecordActivity.this,
                        VideoViewActivity.class);

                Bundle extras = new Bundle();
                extras.putString("videoUrl", User.getVideoLocation());
                extras.putString("thumbnail", User.getUser().getImageSaveLocation());
                extras.putString("kontentType", "video_type");
                extras.putBoolean("approve_video_view", true);

                in.putExtras(extras);

                startActivityForResult(in, REQ_CODE_VIEW_VIDEO);
            }
        };
    }


    /**
     * Transcodes User's current video into "/video_test_output.mp4" on external storage as
     * 480x320, 24 fps H.264 with the audio stream copied, applying a transpose filter. Only on
     * exit code 0 with an existing output file is User's location moved to it. Failures are
     * logged, and the original path is kept.
     */
    private void compress() {


        Clip clip_in = new Clip(User.getVideoLocation());

        File fileTmp = getCacheDir();

        String filename = "/video_test_output";
        String extension = ".mp4";
        // This local holds the output path and shadows the field of the same name. The field still
        // names the raw recording.
        final String videoFileLocation = Environment
                .getExternalStorageDirectory()
                .getAbsolutePath() + filename + extension;

        Clip clip_out = new Clip(videoFileLocation);
        clip_out.videoFps = "24";
        clip_out.width = 480;
        clip_out.height = 320;
        clip_out.videoCodec = "libx264";
        clip_out.audioCodec = "copy";
        clip_out.format = "mp4";
        // Transpose direction 1 rotates the frames during the transcode.
        clip_out.videoFilter = new TransposeVideoFilter(1).getFilterString();

        try {
            // The app cache directory is passed as the controller's file location.
            FfmpegController fc = new FfmpegController(this, fileTmp);
            fc.processVideo(clip_in, clip_out, false, new ShellUtils.ShellCallback() {

                @Override
                public void shellOut(String shellLine) {
                    System.out.println("MIX> " + shellLine);
                }

                @Override
                public void processComplete(int exitValue) {

                    if (exitValue != 0) {
                        System.err.println("concat non-zero exit: " + exitValue);
                        Log.d("ffmpeg", "Compilation error. FFmpeg failed");
                    } else {
                        File outputFile = new File(videoFileLocation);
                        if (outputFile.exists()) {
                            //Save the video output to the users object
                            User.getUser().setVideoLocation(videoFileLocation);
                        }
                    }
                }

            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
