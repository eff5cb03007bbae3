package com.synodex.klink.camera;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one GL texture as a quad that fits the view with the picture's ratio kept, leaving black
 * bars on the other sides. init, renderTexture and tearDown need the GL thread; the size setters
 * only store numbers and may be called from any thread.
 */
public class TextureRenderer {

    private static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texcoord;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "  gl_Position = a_position;\n" +
            "  v_texcoord = a_texcoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D tex_sampler;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n" +
            "}\n";

    /**
     * Bitmap rows are uploaded top row first, so the top of the quad takes t = 0.
     */
    private static final float[] TEX_VERTICES = {
            0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f
    };

    private static final float[] POS_VERTICES = {
            -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f
    };

    private static final int FLOAT_SIZE_BYTES = 4;

    private int program;
    private int texSamplerHandle;
    private int texCoordHandle;
    private int posCoordHandle;

    private FloatBuffer texVertices;
    private FloatBuffer posVertices;

    private int viewWidth;
    private int viewHeight;

    private int texWidth;
    private int texHeight;

    public TextureRenderer() {
        texVertices = ByteBuffer.allocateDirect(TEX_VERTICES.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texVertices.put(TEX_VERTICES).position(0);
        posVertices = ByteBuffer.allocateDirect(POS_VERTICES.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        posVertices.put(POS_VERTICES).position(0);
    }

    /**
     * Builds the shader program and looks up its inputs. Needs a current GL context.
     */
    public void init() {
        program = GLToolbox.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);

        texSamplerHandle = GLES20.glGetUniformLocation(program, "tex_sampler");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
        posCoordHandle = GLES20.glGetAttribLocation(program, "a_position");
    }

    /**
     * Deletes the program made by init; init must run again before the next renderTexture.
     */
    public void tearDown() {
        GLES20.glDeleteProgram(program);
    }

    public void updateTextureSize(int texWidth, int texHeight) {
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        computeOutputVertices();
    }

    public void updateViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        computeOutputVertices();
    }

    /**
     * Clears the screen to black and draws the texture with the given id into the fitted quad.
     */
    public void renderTexture(int texId) {
        // Effects draw into their own framebuffers, so the screen is bound again first.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glUseProgram(program);
        GLToolbox.checkGlError("glUseProgram");

        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLToolbox.checkGlError("glViewport");

        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texVertices);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(posCoordHandle, 2, GLES20.GL_FLOAT, false, 0, posVertices);
        GLES20.glEnableVertexAttribArray(posCoordHandle);
        GLToolbox.checkGlError("vertex attribute setup");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(texSamplerHandle, 0);
        GLToolbox.checkGlError("texture setup");

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLToolbox.checkGlError("glDrawArrays");
    }

    /**
     * Shrinks the quad on one axis so the picture keeps its ratio. For a 1000x1000 picture in a
     * 1080x1920 view the quad spans x -1..1 and y -0.5625..0.5625.
     */
    private void computeOutputVertices() {
        if (texWidth == 0 || texHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float imgAspectRatio = texWidth / (float) texHeight;
        float viewAspectRatio = viewWidth / (float) viewHeight;
        float relativeAspectRatio = viewAspectRatio / imgAspectRatio;
        float x0, y0, x1, y1;
        if (relativeAspectRatio > 1.0f) {
            x0 = -1.0f / relativeAspectRatio;
            y0 = -1.0f;
            x1 = 1.0f / relativeAspectRatio;
            y1 = 1.0f;
        } else {
            x0 = -1.0f;
            y0 = -relativeAspectRatio;
            x1 = 1.0f;
            y1 = relativeAspectRatio;
        }
        float[] coords = new float[]{x0, y0, x1, y0, x0, y1, x1, y1};
        posVertices.put(coords).position(0);
    }
}
