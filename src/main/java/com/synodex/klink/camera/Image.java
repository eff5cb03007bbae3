package com.synodex.klink.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import com.synodex.klink.baseParts.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers for captured and picked pictures. Every method rewrites the picture in place as a
 * JPEG whose longer side is at most Constants.MAX_IMAGE_DIMEN, at Constants.COMPRESSION_QUALITY.
 */
public class Image {

    private static final String TAG = "Image";

    /**
     * Returns a new, not yet written file in the pictures folder named after the current time, for
     * example IMG_20160314_092653.jpg, or null if the folder cannot be made or the type is not
     * RecordActivity.MEDIA_TYPE_IMAGE.
     */
    public static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "klink_images");

        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(TAG, "failed to create directory " + mediaStorageDir.getAbsolutePath());
            return null;
        }

        if (type != RecordActivity.MEDIA_TYPE_IMAGE) {
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Decodes the picture at path near the given size and, when rotate is set, turns it upright:
     * by the EXIF orientation if the file has one, otherwise by 90 degrees for the back camera and
     * 270 for the front camera, whose sensors lie sideways in a portrait screen. The result is
     * written back through compress.
     */
    public static void rotateOrCompress(String path, int width, int height, boolean rotate, boolean frontCamera) {
        Bitmap bitmap = decode(path, width, height);
        if (bitmap == null) {
            return;
        }

        if (rotate) {
            int degrees = exifDegrees(path);
            if (degrees == 0) {
                degrees = frontCamera ? 270 : 90;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        compress(path, width, height, bitmap);
    }

    /**
     * Writes bitmap (or, when it is null, the picture decoded from path near width x height) back
     * to path. A longer side above Constants.MAX_IMAGE_DIMEN is scaled down to it with the ratio
     * kept: 2560x1920 becomes 1280x960, 800x600 stays as it is.
     */
    public static void compress(String path, int width, int height, Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = decode(path, width, height);
            if (bitmap == null) {
                return;
            }
        }

        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > Constants.MAX_IMAGE_DIMEN) {
            float factor = (float) Constants.MAX_IMAGE_DIMEN / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor),
                    Math.round(bitmap.getHeight() * factor), true);
        }

        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, Constants.COMPRESSION_QUALITY, out);
            out.close();
        } catch (IOException e) {
            Log.d(TAG, "Error writing " + path + ": " + e.getMessage());
        }
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps both sides at least as large as
     * the requested size, longer side against longer side. A 4000x3000 photo for a 1080x1920
     * screen decodes at size 2, as 2000x1500. Returns null if the file is no picture.
     */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int reqLong = Math.max(width, height);
        int reqShort = Math.min(width, height);

        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= reqLong && shortSide / (sampleSize * 2) >= reqShort) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The clockwise turn that the file's EXIF orientation asks for, or 0 if it asks for none.
     */
    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
