/*
 * Tests the path from capture to post. RecordActivity takes a photo or records a clip and returns
 * its file path. ImageAffectsActivity opens that screen itself and passes its result on, and
 * KontentImageCreateActivity starts the effects screen and uploads what comes back to the test
 * server. Each test builds activities by hand and feeds one screen's result intent into the next
 * with receiveResult, in the same order as the app's screen stack. Before any capture the static
 * PictureCamera.picture must be set, phone() registers two cameras and a camcorder profile before
 * every test, and the video tests need ffmpeg and ffprobe on the path.
 */
package com.synodex.klink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synodex.klink.camera.ImageAffectsActivity;
import com.synodex.klink.camera.RecordActivity;
import com.synodex.klink.homeFeed.HomeFeedActivity;
import com.synodex.klink.kontentCreation.KontentImageCreateActivity;
import com.synodex.klink.rest.restServices.ImageSaveService;
import com.synodex.klink.userData.User;
import com.synodex.klink.video.VideoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * Photo, video, image effects and posting, on a 1080x1920 phone screen. Robolectric
 * stands in for the camera (see PictureCamera), the recorder and the media store; the JPEGs are
 * made here and the MP4s by Debian's ffmpeg.
 */
@Config(qualifiers = "w540dp-h960dp-xhdpi", shadows = CreateJobsTest.PictureCamera.class)
public class CreateJobsTest extends KlinkTestBase {

    /**
     * Robolectric's camera hands the JPEG callback an empty array; this one hands it the picture
     * the test put in front of the lens.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Static and shared by every test: each capture hands over whatever was assigned last, and
         * an empty array until something is assigned.
         */
        static byte[] picture = new byte[0];

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The callback expects the real Camera object, which the shadow keeps in its
            // realCamera field. Neither the shutter callback nor the raw callback is called.
            jpeg.onPictureTaken(picture, (Camera) ReflectionHelpers.getField(this, "realCamera"));
        }
    }

    /**
     * Camera 0's parameters object. The flash test reads mode changes the screen makes through
     * this same object, so it must come from the registered back camera.
     */
    private Camera.Parameters backParameters;

    /** A phone with a back camera that has a flash, a front camera and a high-quality profile. */
    @Before
    public void phone() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // A QUALITY_HIGH profile registered for camera 0, so a recorder configured from that
        // camera's high-quality profile finds one.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 8000000, 24, 1280, 720, 3, 96000, 44100, 2));
        // The back camera is opened here only to set its flash modes, then released so the
        // activity under test can open it.
        Camera camera = Camera.open(0);
        backParameters = camera.getParameters();
        shadowOf(backParameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_ON,
                Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_OFF);
        // The back camera starts in "on", the first step of the cycle the flash test expects.
        backParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        camera.release();
        // A new process starts on the back camera; the screen keeps its choice in a static field.
        ReflectionHelpers.setStaticField(RecordActivity.class, "cameraId", 0);
    }

    private static byte[] jpeg(int width, int height) {
        // A solid blue width x height picture. Every capture test sizes its expectation from these
        // dimensions before any turn or scaling.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static File write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static String size(String path) {
        // inJustDecodeBounds fills only the dimensions, so a large JPEG is measured without
        // decoding its pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "x" + options.outHeight;
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout so that ffmpeg's error text becomes the assertion message
        // when the exit code is not zero.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor so the child cannot block on a full pipe.
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, process.waitFor());
        return out.trim();
    }

    /** The width x height ffprobe reads from a video file. */
    private static String videoSize(String path) throws Exception {
        // csv=p=0:s=x prints the first video stream as "WIDTHxHEIGHT", the same form size()
        // returns.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0:s=x", path);
    }

    /** ButterKnife takes one click per main-looper pass, so the looper is idled after each. */
    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static Intent result(Activity activity) {
        // The screen must have called finish with RESULT_OK; otherwise the returned intent would
        // not be the photo or video it produced.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static Intent takePhoto(byte[] picture) {
        // The picture is set before the screen is built, because the shadow reads the static field
        // when the capture button fires the camera.
        PictureCamera.picture = picture;
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        click(record, R.id.button_capture);
        return result(record);
    }

    /** A one-second 320x240 MP4, as the camera would have recorded it. */
    private static File mp4(File file) throws Exception {
        // -nostdin keeps ffmpeg from reading the terminal, and -y overwrites an earlier take at
        // the same path. The source is a one-second 320x240 test pattern at 24 frames per second.
        run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=320x240:rate=24",
                "-pix_fmt", "yuv420p", file.getPath());
        return file;
    }

    /**
     * Robolectric's retriever decodes no video: it is told the clip's size and length and given
     * its middle frame, all as ffmpeg reads them.
     */
    private static void knowFrames(File clip) throws Exception {
        String path = clip.getPath();
        String[] wh = videoSize(path).split("x");
        // ffprobe prints the duration in seconds; for example "1.000000" rounds to 1000 ms.
        long ms = Math.round(1000 * Double.parseDouble(
                run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path)));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, wh[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, wh[1]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        File frame = new File(clip.getParent(), "frame.png");
        // The frame is taken at ms / 2000.0 seconds, that is 0.5 s for a 1000 ms clip.
        run("ffmpeg", "-nostdin", "-y", "-v", "error", "-ss", String.valueOf(ms / 2000.0), "-i", path,
                "-frames:v", "1", frame.getPath());
        // The frame is registered under microseconds, the unit getFrameAtTime uses: 1000 * 1000 /
        // 2 = 500000 for the same clip.
        ShadowMediaMetadataRetriever.addFrame(path, ms * 1000 / 2, BitmapFactory.decodeFile(frame.getPath()));
    }

    private static int icon(Activity activity, int id) {
        // The drawable's source resource id lets the tests tell the record and stop icons apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Stops a recording and waits for the review screen that opens once ffmpeg is done. */
    private static Intent stopAndReview(RecordActivity record) {
        // A second press on the record button stops the recording that the first press started.
        click(record, R.id.record_button);
        Intent[] review = new Intent[1];
        waitFor(() -> (review[0] = shadowOf(record).getNextStartedActivity()) != null);
        assertEquals(VideoViewActivity.class.getName(), review[0].getComponent().getClassName());
        return review[0];
    }

    private static Intent review(RecordActivity record, Intent review, int button) {
        // The review screen is built with the intent RecordActivity sent, so its extras decide
        // whether the approval controls appear.
        VideoViewActivity view = Robolectric.buildActivity(VideoViewActivity.class, review).setup().get();
        assertEquals(View.VISIBLE, view.findViewById(R.id.approve_video_parent).getVisibility());
        click(view, button);
        assertTrue(view.isFinishing());
        // Delivers the review screen's result to RecordActivity's onActivityResult. The return
        // value is the camera screen's result intent, which is null when the camera screen set
        // none, as it does after a disapproval.
        shadowOf(record).receiveResult(review, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
        return shadowOf(record).getResultIntent();
    }

    // ---- photo ----

    @Test
    public void photoCaptureAndGalleryPickReturnTheirCompressedFiles() throws Exception {
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity record = controller.get();
        // The field is read now because the camera held at pause time is replaced after resume.
        Camera camera = ReflectionHelpers.getField(record, "camera");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Pausing must release the camera; resuming opens a new one, so the field is read again
        // before checking it.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        assertFalse(shadowOf((Camera) ReflectionHelpers.getField(record, "camera")).isReleased());

        // A 4000x3000 back-camera frame: decoded at half size, turned upright, longer side to 1280.
        PictureCamera.picture = jpeg(4000, 3000);
        click(record, R.id.button_capture);
        Intent photo = result(record);
        String path = photo.getStringExtra("FILE_PATH");
        assertEquals("image_type", photo.getStringExtra("kontentType"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "klink_images").getPath(), new File(path).getParent());
        // The file name is IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(new File(path).getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // Half size gives 2000x1500, the upright turn gives 1500x2000, and scaling the longer side
        // to 1280 gives 960x1280.
        assertEquals("960x1280", size(path));

        // Gallery: the picked item's DATA column names the file, which is compressed in place.
        File picked = write(new File(Files.createTempDirectory("gallery").toFile(), "picked.jpg"), jpeg(4000, 3000));
        // Item "7" is the only uri OnePictureStore returns a file path for.
        Uri item = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // Registered under the media store authority, so the app's query for the picked uri
        // reaches this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new OnePictureStore(item, picked.getPath()));
        RecordActivity gallery = Robolectric.buildActivity(RecordActivity.class).setup().get();
        click(gallery, R.id.choose_gallery);
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // An item the store names no file for leaves the camera screen open.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")));
        assertFalse(gallery.isFinishing());
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(item));
        Intent chosen = result(gallery);
        assertEquals(picked.getPath(), chosen.getStringExtra("FILE_PATH"));
        assertEquals("image_type", chosen.getStringExtra("kontentType"));
        // The gallery file keeps its landscape shape: 4000x3000 is scaled to 1280x960 with no
        // turn.
        assertEquals("1280x960", size(picked.getPath()));
    }

    /** The media store as far as the gallery pick reads it: one picture and its file path. */
    private static class OnePictureStore extends ReadOnlyProvider {
        private final Uri item;
        private final String path;

        OnePictureStore(Uri item, String path) {
            this.item = item;
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns the caller asked for. An unknown uri, such as
            // item "8", gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(item)) {
                // The row holds one value, and MatrixCursor.addRow throws unless the projection
                // has exactly one column.
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    @Test
    public void flashCyclesOnAutoOffAndFlipHidesItOnTheFrontCamera() throws Exception {
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ImageView flash = record.findViewById(R.id.flash_button);
        // The icons and modes run in parallel arrays. The fourth entry checks that "off" wraps
        // back to "on".
        int[] icons = {R.drawable.ic_flash_on_white_40dp, R.drawable.ic_flash_auto_white_40dp,
                R.drawable.ic_flash_off_white_40dp, R.drawable.ic_flash_on_white_40dp};
        String[] modes = {"on", "auto", "off", "on"};
        for (int i = 0; i < modes.length; i++) {
            // Step 0 checks the starting state without a click.
            if (i > 0) {
                click(record, R.id.flash_button);
            }
            assertEquals(modes[i], backParameters.getFlashMode());
            assertEquals(icons[i], shadowOf(flash.getDrawable()).getCreatedFromResId());
        }

        click(record, R.id.flip_camera);
        // The flip opens camera 1, which has no flash modes, and the flash button is hidden.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.INVISIBLE, flash.getVisibility());
        // A front-camera photo is turned the other way (270 degrees): still upright in portrait.
        PictureCamera.picture = jpeg(4000, 3000);
        click(record, R.id.button_capture);
        // The same 4000x3000 frame from the front camera also ends as 960x1280 portrait.
        assertEquals("960x1280", size(result(record).getStringExtra("FILE_PATH")));

        // The chosen camera carries over to the next screen; flipping back shows the flash again.
        RecordActivity next = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // The new screen opens camera 1 at once, because the choice lives in RecordActivity's
        // static cameraId and not in the activity instance.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(next, R.id.flip_camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, next.findViewById(R.id.flash_button).getVisibility());
    }

    @Test
    public void photoSizesFollowExifAndSmallPicturesKeepTheirSize() throws Exception {
        // EXIF orientation overrides the camera's guess: a 180 degree turn keeps it landscape.
        File dir = Files.createTempDirectory("exif").toFile();
        File turned = write(new File(dir, "turned.jpg"), jpeg(4000, 3000));
        // The orientation tag is written into the JPEG's bytes, which are what the camera callback
        // hands over.
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();
        PictureCamera.picture = Files.readAllBytes(turned.toPath());
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        click(record, R.id.button_capture);
        // A 180 degree turn keeps width above height, so 4000x3000 scales to 1280x960 instead of
        // the 960x1280 the camera turn would give.
        assertEquals("1280x960", size(result(record).getStringExtra("FILE_PATH")));

        // A small picture is not scaled up.
        assertEquals("600x800", size(takePhoto(jpeg(800, 600)).getStringExtra("FILE_PATH")));
    }

    // ---- video ----

    @Test
    public void videoRecordsTranscodesAndReturnsAfterApproval() throws Exception {
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        File external = Environment.getExternalStorageDirectory();
        // Where the recorder writes. It is read before recording, because a successful transcode
        // later replaces it with the output path.
        String recording = User.getVideoLocation();
        assertEquals(new File(external, "video_test.mp4").getPath(), recording);

        click(record, R.id.record_button);
        MediaRecorder recorder = ReflectionHelpers.getField(record, "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(recording, shadowOf(recorder).getOutputPath());
        assertEquals(R.drawable.stop_white, icon(record, R.id.record_button));
        assertEquals(View.INVISIBLE, record.findViewById(R.id.button_capture).getVisibility());
        TextView countdown = record.findViewById(R.id.countdown);
        // The countdown shows 19 right after starting and drops one each second: 5 whole ticks in
        // 5.5 s leave 14.
        assertEquals("19", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("14", countdown.getText().toString());

        // Meanwhile the camera has written its clip to the recording path.
        knowFrames(mp4(new File(recording)));
        Intent review = stopAndReview(record);
        // Stopping releases the recorder, the countdown is hidden and the stop icon goes back to
        // the record icon.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(R.drawable.record_white, icon(record, R.id.record_button));
        String thumbnail = User.getUser().getImageSaveLocation();
        assertEquals(new File(external, "klink_images/Image-100.jpg").getPath(), thumbnail);
        // The thumbnail is the middle frame registered by knowFrames, saved as a 1280x960 JPEG.
        assertEquals("1280x960", size(thumbnail));
        String output = new File(external, "video_test_output.mp4").getPath();
        // After the transcode, the video location points at the output file, not the raw
        // recording.
        assertEquals(output, User.getVideoLocation());
        // From the 320x240 clip the transcode yields 480x320 H.264 at 24 frames per second.
        assertEquals("480x320", videoSize(output));
        assertEquals("h264,24/1", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=codec_name,r_frame_rate", "-of", "csv=p=0", output));
        assertEquals(output, review.getStringExtra("videoUrl"));
        // This flag is what makes the review screen show the approval controls that review()
        // checks for.
        assertTrue(review.getBooleanExtra("approve_video_view", false));

        Intent video = review(record, review, R.id.approve);
        assertTrue(record.isFinishing());
        assertEquals(output, video.getStringExtra("FILE_PATH"));
        assertEquals(thumbnail, video.getStringExtra("thumbnail"));
        assertEquals("video_type", video.getStringExtra("kontentType"));
    }

    @Test
    public void countdownStopsAtZeroAndARejectedRecordingStaysInUse() throws Exception {
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        String recording = User.getVideoLocation();
        click(record, R.id.record_button);
        // The file at the recording path holds text, not video, so what follows is the path taken
        // when the recording cannot be transcoded.
        write(new File(recording), "not a video".getBytes("UTF-8"));
        TextView countdown = record.findViewById(R.id.countdown);
        // After 18.5 s, 18 ticks have passed: 19 - 18 = 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(18500));
        assertEquals("1", countdown.getText().toString());
        assertEquals(View.VISIBLE, countdown.getVisibility());

        // The tick that reaches 0 hides the countdown and stops the recording itself, and the
        // review screen opens with no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", countdown.getText().toString());
        assertEquals(View.GONE, countdown.getVisibility());
        Intent[] review = new Intent[1];
        waitFor(() -> (review[0] = shadowOf(record).getNextStartedActivity()) != null);
        // With no usable output, both the video location and the review intent keep the raw
        // recording path.
        assertEquals(recording, User.getVideoLocation());
        assertEquals(recording, review[0].getStringExtra("videoUrl"));

        // Turned down: the camera screen comes back and stays open.
        assertNull(review(record, review[0], R.id.disapprove));
        assertFalse(record.isFinishing());
        // The controls are shown again and the progress indicator hidden, so another take can
        // start.
        assertEquals(View.VISIBLE, record.findViewById(R.id.controls_parent).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aRecordingAfterATurnedDownOneGoesToTheRecordingFileAndIsTranscoded() throws Exception {
        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity record = screen.get();
        String recording = User.getVideoLocation();
        // The first take switches the video location to this file, so the second take checks that
        // the recorder still writes to the recording path.
        String output = new File(Environment.getExternalStorageDirectory(), "video_test_output.mp4").getPath();
        for (int take = 0; take < 2; take++) {
            click(record, R.id.record_button);
            MediaRecorder recorder = ReflectionHelpers.getField(record, "mediaRecorder");
            assertEquals(recording, shadowOf(recorder).getOutputPath());
            // The clip is written after each start, standing in for what the recorder would have
            // produced.
            mp4(new File(recording));
            // Deleting the previous output means the size check below can only pass on a fresh
            // transcode of this take.
            new File(output).delete();
            Intent review = stopAndReview(record);
            assertEquals(output, review.getStringExtra("videoUrl"));
            assertEquals("480x320", videoSize(output));
            // The review screen covers the camera screen, which lets its camera go until it is back.
            screen.pause();
            assertNull(review(record, review, R.id.disapprove));
            screen.resume();
        }
    }

    /** A recorder that fails to prepare; like a device's, it can't stop before it has started. */
    @Implements(MediaRecorder.class)
    public static class UnpreparedRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            // Preparing always fails, so the recorder never starts.
            throw new IllegalStateException("prepare failed");
        }

        @Implementation
        protected void stop() {
            throw new IllegalStateException("stop called before start");
        }
    }

    @Test
    @Config(shadows = UnpreparedRecorder.class)
    public void aRecorderThatFailsToPrepareShowsTheErrorAndTheCameraScreenStays() {
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        click(record, R.id.record_button);
        // The failure shows the error_video toast, clears the screen's mediaRecorder field and
        // leaves the camera screen open.
        assertEquals(record.getString(R.string.error_video), ShadowToast.getTextOfLatestToast());
        assertNull(ReflectionHelpers.getField(record, "mediaRecorder"));
        assertFalse(record.isFinishing());
    }

    // ---- image effects ----

    /** What glReadPixels hands back for a drawn frame: every pixel of the surface in one colour. */
    private static GL10 frameOf(int rgba) {
        // Every GL10 call returns null. That suits void methods, but a GL10 method with a
        // primitive return type would throw a NullPointerException on unboxing.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (gl, method, args) -> {
            if (method.getName().equals("glReadPixels")) {
                // args[6] is glReadPixels' pixel buffer, the seventh parameter after x, y, width,
                // height, format and type.
                IntBuffer pixels = (IntBuffer) args[6];
                for (int i = 0; i < pixels.capacity(); i++) {
                    // The absolute put fills the whole capacity and leaves the buffer's position
                    // where the caller set it.
                    pixels.put(i, rgba);
                }
            }
            return null;
        });
    }

    @Test
    public void effectsScreenLoadsThePictureSavesTheDrawnFrameAndReturnsIt() throws Exception {
        ImageAffectsActivity affects = Robolectric.buildActivity(ImageAffectsActivity.class).setup().get();
        // The effects screen starts the camera screen as soon as it is created.
        Intent capture = shadowOf(affects).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), capture.getComponent().getClassName());
        Intent photo = takePhoto(jpeg(4000, 3000));
        // Feeding the photo result in loads it: the image location becomes the photo and a texture
        // is generated for it.
        shadowOf(affects).receiveResult(capture, Activity.RESULT_OK, photo);
        assertEquals(photo.getStringExtra("FILE_PATH"), User.getUser().getImageSaveLocation());
        assertNotEquals(0, ((int[]) ReflectionHelpers.getField(affects, "textures"))[0]);
        // The 4000x3000 capture arrives as 960x1280, as in the photo test.
        assertEquals(960, (int) ReflectionHelpers.getField(affects, "imageWidth"));
        assertEquals(1280, (int) ReflectionHelpers.getField(affects, "imageHeight"));

        // The host has no GL context: the first frame's setup (EffectContext, shader program) is
        // taken as done, and glReadPixels hands back a frame the size of the view.
        ReflectionHelpers.setField(affects, "initialized", true);
        affects.onDrawFrame(frameOf(0xff0000ff));
        // The drawn frame is saved to the same fixed file the video thumbnail uses and replaces
        // the image location.
        String frame = new File(Environment.getExternalStorageDirectory(), "klink_images/Image-100.jpg").getPath();
        assertEquals(frame, User.getUser().getImageSaveLocation());
        View view = affects.findViewById(R.id.effectsview);
        // The height is 1280 and the width keeps the view's proportions with integer division; for
        // a 1080x1920 view, 1280 * 1080 / 1920 = 720 gives 720x1280.
        assertEquals(1280 * view.getWidth() / view.getHeight() + "x1280", size(frame));

        click(affects, R.id.done_button);
        Intent done = result(affects);
        assertEquals(frame, done.getStringExtra("FILE_PATH"));
        assertEquals("image_type", done.getStringExtra("kontentType"));
    }

    @Test
    public void effectsScreenStartsOverCancelsAndHandsVideosBack() throws Exception {
        ImageAffectsActivity affects = Robolectric.buildActivity(ImageAffectsActivity.class).setup().get();
        shadowOf(affects).receiveResult(shadowOf(affects).getNextStartedActivity(), Activity.RESULT_OK,
                takePhoto(jpeg(800, 600)));
        // new_picture starts the camera screen again.
        click(affects, R.id.new_picture);
        Intent again = shadowOf(affects).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), again.getComponent().getClassName());
        // A video result from the camera is passed straight back: the effects screen finishes with
        // the camera's FILE_PATH and kontentType.
        shadowOf(affects).receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("FILE_PATH", "/sdcard/clip.mp4")
                .putExtra("thumbnail", "/sdcard/clip.jpg").putExtra("kontentType", "video_type"));
        Intent video = result(affects);
        assertEquals("/sdcard/clip.mp4", video.getStringExtra("FILE_PATH"));
        assertEquals("video_type", video.getStringExtra("kontentType"));

        // Cancel finishes the screen with RESULT_CANCELED.
        ImageAffectsActivity cancelled = Robolectric.buildActivity(ImageAffectsActivity.class).setup().get();
        click(cancelled, R.id.cancel_button);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // Backing out of the camera cancels the effects screen, which closes the post screen.
        KontentImageCreateActivity create = Robolectric.buildActivity(KontentImageCreateActivity.class).setup().get();
        // The post screen starts the effects screen as soon as it is created, and this test takes
        // that intent from it.
        Intent edit = shadowOf(create).getNextStartedActivity();
        ImageAffectsActivity backedOut = Robolectric.buildActivity(ImageAffectsActivity.class, edit).setup().get();
        // A cancelled camera result with null data.
        shadowOf(backedOut).receiveResult(shadowOf(backedOut).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(backedOut.isFinishing());
        shadowOf(create).receiveResult(edit, shadowOf(backedOut).getResultCode(), shadowOf(backedOut).getResultIntent());
        assertTrue(create.isFinishing());
    }

    // ---- posting ----

    private static byte[] download(String url) throws Exception {
        // Reads the whole body at the url, so the test can compare the uploaded bytes with the
        // local file.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The poster's newest post as their home feed and their profile list it. */
    private static JsonObject newestPost(JsonObject login) throws Exception {
        String token = login.get("sessionToken").getAsString();
        // The same newest post must head both the home feed and the profile list.
        JsonObject feed = call("POST", "/functions/loadMyKontentFeed", token, "{}").getAsJsonObject("result");
        JsonObject profile = call("POST", "/functions/loadProfileData", token,
                "{\"forUser\":\"" + login.get("objectId").getAsString() + "\"}").getAsJsonObject("result");
        JsonObject first = feed.getAsJsonArray("kontent").get(0).getAsJsonObject();
        assertEquals(first.get("objectId"), profile.getAsJsonArray("kontent").get(0).getAsJsonObject().get("objectId"));
        return first;
    }

    /** Opens the post screen and hands it what the effects screen returned. */
    private static KontentImageCreateActivity createWith(Intent fromEffects) {
        KontentImageCreateActivity create = Robolectric.buildActivity(KontentImageCreateActivity.class).setup().get();
        Intent edit = shadowOf(create).getNextStartedActivity();
        assertEquals(ImageAffectsActivity.class.getName(), edit.getComponent().getClassName());
        // The post screen's form is shown only once the effects screen has returned a result.
        shadowOf(create).receiveResult(edit, Activity.RESULT_OK, fromEffects);
        assertEquals(View.VISIBLE, create.findViewById(R.id.parent_layout).getVisibility());
        return create;
    }

    @Test
    public void postingAPhotoUploadsItAndItShowsFirstWithItsCaption() throws Exception {
        JsonObject login = newUser("photoposter" + System.nanoTime() % 100000, "pw");
        signIn(login);
        ImageAffectsActivity affects = Robolectric.buildActivity(ImageAffectsActivity.class).setup().get();
        shadowOf(affects).receiveResult(shadowOf(affects).getNextStartedActivity(), Activity.RESULT_OK,
                takePhoto(jpeg(4000, 3000)));
        click(affects, R.id.done_button);
        KontentImageCreateActivity create = createWith(result(affects));
        // These are the saved bytes that must come back unchanged from the uploaded file's url.
        byte[] picture = Files.readAllBytes(new File(User.getUser().getImageSaveLocation()).toPath());

        ((EditText) create.findViewById(R.id.caption_edit_text)).setText("first light");
        // The count is taken before the click, so waitFor can tell when this post reaches the
        // server.
        int before = server.posts().size();
        click(create, R.id.create_kontent_button);
        // The screen finishes right after the click, before the upload has finished; the test
        // therefore waits on the server's post list.
        assertTrue(create.isFinishing());
        waitFor(() -> server.posts().size() > before);
        JsonObject post = newestPost(login);
        assertEquals("first light", post.get("caption").getAsString());
        assertEquals("photo", post.get("kontentType").getAsString());
        String url = post.getAsJsonObject("kontent").get("url").getAsString();
        assertTrue(url.endsWith("_Image.jpg"));
        assertArrayEquals(picture, download(url));

        HomeFeedActivity home = Robolectric.buildActivity(HomeFeedActivity.class).setup().get();
        ListView list = home.findViewById(R.id.home_feed_listview);
        // The adapter is filled after data loads, so the test waits until it exists and has a row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("first light", ((TextView) row.findViewById(R.id.caption_text)).getText().toString());
    }

    @Test
    public void postingAVideoUploadsVideoThenThumbnailWithoutACaption() throws Exception {
        JsonObject login = newUser("videoposter" + System.nanoTime() % 100000, "pw");
        signIn(login);
        ImageAffectsActivity affects = Robolectric.buildActivity(ImageAffectsActivity.class).setup().get();
        Intent capture = shadowOf(affects).getNextStartedActivity();
        // The camera screen is built with the intent the effects screen sent, so its result can be
        // handed back to the effects screen.
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, capture).setup().get();
        click(record, R.id.record_button);
        knowFrames(mp4(new File(User.getVideoLocation())));
        review(record, stopAndReview(record), R.id.approve);
        // The effects screen passes video results straight back, so the post screen receives the
        // video path, the thumbnail and video_type.
        shadowOf(affects).receiveResult(capture, Activity.RESULT_OK, result(record));
        KontentImageCreateActivity create = createWith(result(affects));
        byte[] video = Files.readAllBytes(new File(User.getVideoLocation()).toPath());
        byte[] thumbnail = Files.readAllBytes(new File(User.getUser().getImageSaveLocation()).toPath());

        int before = server.posts().size();
        click(create, R.id.create_kontent_button);
        waitFor(() -> server.posts().size() > before);
        JsonObject post = newestPost(login);
        assertEquals("video", post.get("kontentType").getAsString());
        // No caption was typed, and the post has no caption field at all.
        assertFalse(post.has("caption"));
        String url = post.getAsJsonObject("kontent").get("url").getAsString();
        // The video file is uploaded, then the thumbnail, and both come back unchanged.
        assertTrue(url.endsWith("_video.mp4"));
        assertArrayEquals(video, download(url));
        assertArrayEquals(thumbnail, download(post.getAsJsonObject("thumbnail").get("url").getAsString()));
    }

    @Test
    public void aPostWithAnExpiredSessionShowsTheUploadErrorAndPostsNothing() throws Exception {
        // Replaces the session with one the upload fails on, as the toast check shows.
        User.getUser().setUserTokenAndId("r:expired", "gone");
        String photo = takePhoto(jpeg(800, 600)).getStringExtra("FILE_PATH");
        // createWith skips the effects screen, which would otherwise have set the image location
        // to the photo.
        User.getUser().setImageSaveLocation(photo);
        KontentImageCreateActivity create = createWith(new Intent().putExtra("FILE_PATH", photo)
                .putExtra("kontentType", "image_type"));
        int before = server.posts().size();
        click(create, R.id.create_kontent_button);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(create.getString(R.string.error_image_upload)));
        // A failed upload adds no post on the server.
        assertEquals(before, server.posts().size());
    }

    @Test
    public void aVideoPostThatFailsAtAnyStepShowsTheUploadErrorAndPostsNothing() throws Exception {
        File dir = Files.createTempDirectory("post").toFile();
        // A short stub that exists on disk, so the first chain fails only because of its missing
        // video.
        String video = write(new File(dir, "video.mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}).getPath();
        String thumbnail = write(new File(dir, "thumbnail.jpg"), jpeg(80, 60)).getPath();
        // This path is never written, so an upload that reads it fails.
        String missing = new File(dir, "missing").getPath();
        signIn(newUser("failposter" + System.nanoTime() % 100000, "pw"));
        int before = server.posts().size();
        // The video upload fails, then the thumbnail upload, then the post itself.
        String[][] chains = {{missing, thumbnail}, {video, missing}, {video, thumbnail}};
        for (int i = 0; i < chains.length; i++) {
            if (i == 2) {
                // The third chain has both files, so only the broken session can make it fail, at
                // the post step.
                User.getUser().setUserTokenAndId("r:expired", "gone");
            }
            // Clearing toasts lets waitFor see only the toast from this attempt.
            ShadowToast.reset();
            ImageSaveService.uploadVideoKontent("", chains[i][0], chains[i][1]);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(
                    RuntimeEnvironment.getApplication().getString(R.string.error_image_upload)));
        }
        // None of the three failing chains added a post.
        assertEquals(before, server.posts().size());
    }
}
