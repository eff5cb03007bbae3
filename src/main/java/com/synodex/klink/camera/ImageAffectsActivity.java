/*
 * Shows a captured picture on an OpenGL ES 2.0 surface and lets the user stack Android media
 * effects on it, then returns the result's path to the caller. RecordActivity supplies the path
 * through onActivityResult; a video path is passed straight back. Each effect button runs on the
 * UI thread, releases the previous Effect, stores a new one in the shared effect field and
 * requests a render. onDrawFrame, on the GL thread, applies that effect between textures, draws
 * the result, reads the frame back and saves it as a scaled JPEG whose path goes to User, which
 * done returns.
 */
package com.synodex.klink.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.Constants;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.userData.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * As the surface's Renderer, its three callbacks run on the GL thread, while click handlers and
 * lifecycle methods run on the UI thread; effect, isFirstEffect and textures are touched from
 * both.
 */
public class ImageAffectsActivity extends Activity implements GLSurfaceView.Renderer {

    public static final String C = "FsIibDgSbPntJa/nIohp/9WSTO2DzGJpyxJxAuSEoD4BL";


    /**
     * Size of the picture in textures[0], taken from the decoded bitmap; every effect is applied
     * with this size, and rotate swaps the two values.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Path of the current picture from RecordActivity; null or empty means none is held, which
     * makes onResume start a capture and loadTextures use the bundled background.
     */
    private String fileLocation;

    private final int REQUEST_CODE = 10;

    private GLSurfaceView glSurfaceView;

    /**
     * Three GL texture names: [0] holds the original picture, while [1] and [2] are exchanged by
     * applyEffect so that [1] always names the newest result.
     */
    private int[] textures = new int[3];

    /**
     * Draws one texture to the surface; it takes the view size from onSurfaceChanged and the
     * picture size from loadTextures, none or rotate.
     */
    private TextureRenderer textureRenderer = new TextureRenderer();

    /**
     * effectContext is created on the GL thread in initializeTextureFrame, effectFactory is read
     * from it in initEffect, and effect is the latest Effect, written by the buttons and applied
     * by applyEffect.
     */
    private EffectFactory effectFactory;
    private EffectContext effectContext;
    private Effect effect;

    /**
     * GL setup needs a current context, which exists only on the GL thread, so it is deferred to
     * the first onDrawFrame. takePicture and a returned picture set this back to false so the
     * next frame rebuilds everything.
     */
    private boolean initialized = false;

    /**
     * Every Effect created by a button is appended here; none clears it.
     */
    private ArrayList<Effect> effectArray = new ArrayList<Effect>();

    /**
     * False makes renderResult draw the original textures[0]; each effect button sets it and none
     * clears it.
     */
    private boolean isDirty = false;
    /**
     * Set by rotate and cleared by renderResult once the frame after the rotation has been drawn.
     */
    private boolean isRotate = false;
    private boolean rotated = false;
    /**
     * The first effect, after a new picture or none, reads from the original picture in
     * textures[0]. Every later one reads the previous result in textures[1].
     */
    private boolean isFirstEffect = true;


    /**
     * setContentView must run before ButterKnife.inject, which looks up the button ids in that
     * layout, and before initScreen, which finds the surface view in it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_affects);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
        initScreen();
    }

    /**
     * Starts a capture whenever no picture path is held, as on first start when fileLocation is
     * null; once onActivityResult has stored a path, resuming keeps the current picture.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (fileLocation == null || fileLocation.isEmpty())
            startActivityForResult(new Intent(this, RecordActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();

            if (extras != null) {
                fileLocation = extras.getString("FILE_PATH");
                if (fileLocation != null && !fileLocation.isEmpty()) {
                    if (extras.getString("kontentType").equals("image_type")) {
                        // Records the raw picture as the current result, so done has a path even
                        // before any frame has been saved.
                        User.getUser().setImageSaveLocation(fileLocation);
                        loadTextures();
                        // The GL calls above need the GL thread's context, so the next frame
                        // loads the picture again there.
                        initialized = false;
                        glSurfaceView.requestRender();
                    } else if (extras.getString("kontentType").equals("video_type")) {
                        Intent fileResult = new Intent();
                        Bundle videoExtras = new Bundle();
                        videoExtras.putString("FILE_PATH", fileLocation);
                        videoExtras.putString("kontentType", "video_type");
                        fileResult.putExtras(videoExtras);
                        setResult(Activity.RESULT_OK, fileResult);
                        finish();
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * GLSurfaceView needs the ES version set before setRenderer and the render mode after it;
     * RENDERMODE_WHEN_DIRTY draws only on requestRender or surface changes, so each button press
     * produces a frame.
     */
    private void initScreen() {
        glSurfaceView = (GLSurfaceView) findViewById(R.id.effectsview);
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(this);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Loads the picture (or the default background) into the first texture
     */
    private void loadTextures() {
        // Generate textures
        GLES20.glGenTextures(3, textures, 0);

        Bitmap bitmap;

        // No path yet, an empty path, or a file that cannot be opened, falls back to the bundled
        // background image.
        if (fileLocation != null && !fileLocation.isEmpty()) {
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();

            try (FileInputStream in = new FileInputStream(new File(fileLocation))) {
                bitmap = BitmapFactory.decodeStream(in, null, bitmapFactoryOptions);
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.k_background);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.k_background);
        }

        // The decoded size drives every later effect and the renderer's texture size.
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        textureRenderer.updateTextureSize(imageWidth, imageHeight);

        // The picture goes into textures[0]; textures[1] and [2] get content only when an effect
        // writes to them.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        // Set the parameters
        GLToolbox.initTexParams();
    }

    /**
     * Releases the previous Effect before a new one replaces it. effectContext exists only after
     * the first frame, so the factory is fetched here, not in onCreate. It holds the same lock as
     * applyEffect, so the GL thread never applies a released effect.
     */
    private synchronized void initEffect() {
        effectFactory = effectContext.getFactory();
        if (effect != null) {
            effect.release();
            effect = null;
        }
    }

    /**
     * Returns to the original: applyEffect skips the null effect, isDirty false makes renderResult
     * draw textures[0], and isFirstEffect makes the next effect start from textures[0] rather than
     * stacking on the old result.
     */
    @OnClick(R.id.none)
    void none() {
        initEffect();
        effect = null;
        isDirty = false;
        isFirstEffect = true;
        effectArray.clear();
        textureRenderer.updateTextureSize(imageWidth, imageHeight);
        glSurfaceView.requestRender();
    }

    /**
     * Pattern shared by every effect button: release the previous Effect, create one with fixed
     * parameters, mark dirty, keep it in effectArray and request a frame. The GL thread applies it
     * on top of the newest result, so effects accumulate; for example, autofix then sepia shows
     * sepia over the autofixed picture.
     */
    @OnClick(R.id.autofix)
    void autofix() {
        initEffect();
        effect = effectFactory.createEffect(EffectFactory.EFFECT_AUTOFIX);
        effect.setParameter("scale", .5f);
        isDirty = true;
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.bw)
    void bw() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_BLACKWHITE);
        effect.setParameter("black", .1f);
        effect.setParameter("white", .7f);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.brightness)
    void brightness() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_BRIGHTNESS);
        effect.setParameter("brightness", 2.0f);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.contrast)
    void contrast() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_CONTRAST);
        effect.setParameter("contrast", 1.4f);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.crossprocess)
    void crossprocess() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_CROSSPROCESS);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.documentary)
    void documentary() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_DOCUMENTARY);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.duotone)
    void duotone() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_DUOTONE);
        effect.setParameter("first_color", Color.YELLOW);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.filllight)
    void filllight() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_FILLLIGHT);
        effect.setParameter("strength", .8f);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.fisheye)
    void fisheye() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_FISHEYE);
        effect.setParameter("scale", .5f);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.flipvert)
    void flipvert() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_FLIP);
        effect.setParameter("vertical", true);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.fliphor)
    void fliphor() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_FLIP);
        effect.setParameter("horizontal", true);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.grain)
    void grain() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_GRAIN);
        effect.setParameter("strength", 1.0f);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.grayscale)
    void grayscale() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_GRAYSCALE);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.lomoish)
    void lomoish() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_LOMOISH);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.negative)
    void negative() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_NEGATIVE);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.posterize)
    void posterize() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_POSTERIZE);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    /**
     * Swaps the stored size before the rotate effect is created, so the frame that applies it uses
     * the swapped size and the renderer is sized to match; a 1200x800 picture leaves imageWidth
     * 800 and imageHeight 1200, and a second press swaps them back.
     */
    @OnClick(R.id.rotate)
    void rotate() {
        initEffect();
        isDirty = true;
        isRotate = true;

        if (imageHeight > imageWidth) {
            textureRenderer.updateTextureSize(imageHeight, imageWidth);
            int temp = imageHeight;
            imageHeight = imageWidth;
            imageWidth = temp;
        } else {
            textureRenderer.updateTextureSize(imageHeight, imageWidth);
            int temp = imageHeight;
            imageHeight = imageWidth;
            imageWidth = temp;
        }

        effect = effectFactory.createEffect(EffectFactory.EFFECT_ROTATE);
        // Each press turns the picture another 90 degrees on top of the previous result.
        effect.setParameter("angle", 90);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.saturate)
    void saturate() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_SATURATE);
        effect.setParameter("scale", .5f);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.sepia)
    void sepia() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_SEPIA);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.sharpen)
    void sharpen() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_SHARPEN);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.temperature)
    void temperature() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_TEMPERATURE);

        effect.setParameter("scale", .9f);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.tint)
    void tint() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_TINT);

        effect.setParameter("tint", Color.MAGENTA);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    @OnClick(R.id.vignette)
    void vignette() {
        initEffect();
        isDirty = true;
        effect = effectFactory.createEffect(EffectFactory.EFFECT_VIGNETTE);

        effect.setParameter("scale", .5f);
        effectArray.add(effect);
        glSurfaceView.requestRender();
    }

    /**
     * Never writes textures[0]. With names {a, b, c}, the first effect reads a and writes b; the
     * next reads b, writes c and leaves the array as {a, c, b}; the one after reads c, writes b
     * and leaves {a, b, c}. In every case textures[1] names the newest result, which renderResult
     * draws.
     */
    private synchronized void applyEffect() {
        if (effect != null) {
            if (isFirstEffect) {
                effect.apply(textures[0], imageWidth, imageHeight, textures[1]);
                isFirstEffect = false;
            } else {
                int sourceTexture = textures[1];
                int destinationTexture = textures[2];
                effect.apply(sourceTexture, imageWidth, imageHeight, destinationTexture);
                textures[1] = destinationTexture;
                textures[2] = sourceTexture;
            }

        }
    }

    /**
     * Draws the original when no effect is active, otherwise the newest result in textures[1]; the
     * rotate case draws the same texture and clears isRotate.
     */
    private void renderResult() {
        if (!isDirty)
            // If no effects have been applied, then simply render original
            textureRenderer.renderTexture(textures[0]);
        else {
            if (isRotate) {
                textureRenderer.renderTexture(textures[1]);
                isRotate = false;
            } else
                textureRenderer.renderTexture(textures[1]);
        }
    }

    /**
     * Order matters: the effect context and textures must exist before an effect is applied, and
     * the pixels are read back after drawing in the same frame, so the saved file matches the
     * screen. Any exception from rendering or saving is reported on the UI thread, where the toast
     * is shown, and the screen closes.
     */
    @Override
    public void onDrawFrame(final GL10 gl) {
        if (!initialized) {
            initializeTextureFrame();
        }
        applyEffect();
        try {
            renderResult();
            Bitmap bitmap = takeScreenshot(gl);
            saveBitmap(bitmap);

        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ImageAffectsActivity.this, R.string.error_gl_error, Toast.LENGTH_LONG).show();
                    Crashlytics.getInstance().core.logException(e);
                    finish();
                }
            });
        }
    }

    /**
     * Needs this thread's current GL context: the EffectContext is bound to it, then the renderer
     * and the picture texture are set up, and initialized is set only after all three.
     */
    private void initializeTextureFrame() {
        effectContext = EffectContext.createWithCurrentGlContext();
        textureRenderer.init();
        loadTextures();
        initialized = true;
    }

    /**
     * Scales the frame so its longer side equals Constants.MAX_IMAGE_DIMEN, enlarging smaller
     * frames, and writes it as JPEG to one fixed file under klink_images, replacing the previous
     * file. For a 1080x1920 frame the factor is MAX_IMAGE_DIMEN/1920, so the height becomes
     * MAX_IMAGE_DIMEN and the width 1080/1920 of that, truncated. The path reaches User only on
     * success; failures are just printed.
     */
    public static void saveBitmap(Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/klink_images");
        myDir.mkdirs();
        String fname = "Image-" + "100" + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float deviation;

            if (h > w) {
                deviation = (float) Constants.MAX_IMAGE_DIMEN / h;
            } else if (w > h) {
                deviation = (float) Constants.MAX_IMAGE_DIMEN / w;
            } else {
                deviation = (float) Constants.MAX_IMAGE_DIMEN / h;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * deviation), (int) (bitmap.getHeight() * deviation), false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, Constants.COMPRESSION_QUALITY, out);
            out.close();
            User.getUser().setImageSaveLocation(file.getAbsolutePath());

            Log.i("TAG", "Image SAVED==========" + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole surface, whose size is the view's and not the picture's, as RGBA bytes
     * packed one pixel per int, then copies the rows into a bitmap of the same size.
     */
    public Bitmap takeScreenshot(GL10 mGL) {
        final int mWidth = glSurfaceView.getWidth();
        final int mHeight = glSurfaceView.getHeight();

        IntBuffer ib = IntBuffer.allocate(mWidth * mHeight);
        IntBuffer ibt = IntBuffer.allocate(mWidth * mHeight);
        mGL.glReadPixels(0, 0, mWidth, mHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        // Flip the rows vertically, GL reads bottom-up
        for (int i = 0; i < mHeight; i++) {
            for (int j = 0; j < mWidth; j++) {
                // For a surface two rows high, read row 0 lands at index (2-0-1)*w+j = w+j, the
                // second row of the bitmap.
                ibt.put((mHeight - i - 1) * mWidth + j, ib.get(i * mWidth + j));
            }
        }

        Bitmap mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mBitmap.copyPixelsFromBuffer(ibt);

        return mBitmap;
    }

    /**
     * Runs on the GL thread after the surface is created and whenever its size changes.
     */
    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {


        if (textureRenderer != null)
            textureRenderer.updateViewSize(width, height);
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig glEgl) {

    }

    /**
     * Returns the path last stored in User, either the raw picture or the latest saved frame,
     * marked image_type; the result is set before finish so the caller receives it.
     */
    @OnClick(R.id.done_button)
    void done() {
        Intent fileResult = new Intent();
        Bundle extras = new Bundle();
        extras.putString("FILE_PATH", User.getUser().getImageSaveLocation());
        extras.putString("kontentType", "image_type");
        fileResult.putExtras(extras);
        setResult(Activity.RESULT_OK, fileResult);

        // The display's size in pixels goes to Image.compress together with that path before the
        // screen closes.
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;

        Image.compress(User.getUser().getImageSaveLocation(), width, height, null);

        finish();
    }

    /**
     * Ends the screen with no data, as onActivityResult does when a capture is canceled.
     */
    @OnClick(R.id.cancel_button)
    void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Discards the current picture: the empty path means none is held, the three textures and the
     * renderer are torn down, and initialized false makes the next frame rebuild the context,
     * renderer and texture. isFirstEffect is reset so the first effect on the new picture reads
     * textures[0].
     */
    @OnClick(R.id.new_picture)
    void takePicture() {
        fileLocation = "";
        GLES20.glDeleteTextures(3, textures, 0);
        textureRenderer.tearDown();
        initialized = false;
        isFirstEffect = true;
        startActivityForResult(new Intent(this, RecordActivity.class), REQUEST_CODE);
    }


}
