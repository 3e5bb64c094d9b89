/*
 * Draws one full-frame pass that mixes two textures: the input frame on texture unit 0 and a
 * filter map, supplied by the subclass, on unit 1. onAdded first runs the superclass setup. It
 * then looks up the second sampler uniform and asks the subclass to load its map; both steps read
 * mProgram, so they must come after super.onAdded. Each render clears the target, and nothing is
 * drawn until an input texture bundle is present.
 */
package com.zenvelor.action.filter;

import android.opengl.GLES20;

import com.zenvelor.action.OpenGLAction;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.util.OpenGlUtils;

import org.json.JSONObject;

public abstract class BaseBlendFilterAction extends OpenGLAction {

    /**
     * Location of the uTexture2 sampler, which is pointed at texture unit 1 on every render.
     */
    private int glHFilterTexture;

    /**
     * GL texture name of the filter map; subclasses assign it in onLoadFilterTexture.
     */
    protected int mFilterTexture;

    public BaseBlendFilterAction(JSONObject configuration) throws Exception {
        super(configuration);
    }

    /**
     * Subclasses override this to look up extra uniforms, and must call super so the uTexture2
     * location is still found.
     */
    protected void onInitAdditionHandler() {
        glHFilterTexture = GLES20.glGetUniformLocation(mProgram, "uTexture2");
    }

    @Override
    public void onAdded(RenderContext renderContext) {
        super.onAdded(renderContext);
        onInitAdditionHandler();
        onLoadFilterTexture();
    }

    @Override
    public void onRender(RenderContext renderContext) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The clear comes before this check, so a frame without input comes out opaque black and
        // not stale.
        if (mTextureBundle == null) {
            return;
        }


        GLES20.glUseProgram(mProgram);
        GLES20.glViewport(0, 0, mTextureBundle.width, mTextureBundle.height);

        // original texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureBundle.textureId);
        GLES20.glUniform1i(glHTexture, 0);

        // filter map texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterTexture);
        GLES20.glUniform1i(glHFilterTexture, 1);

        // Queued tasks run after glUseProgram and the texture binds, so any uniform writes they
        // make go to this program.
        runPendingOnDrawTasks();

        updateMatrix();
        GLES20.glUniformMatrix4fv(glHPosMatrix, 1, false, modelViewProjectMatrix, 0);
        GLES20.glEnableVertexAttribArray(glHPosition);
        GLES20.glEnableVertexAttribArray(glHTexCoord);
        GLES20.glVertexAttribPointer(glHPosition, 2, GLES20.GL_FLOAT, false, 0, bPos);
        GLES20.glVertexAttribPointer(glHTexCoord, 2, GLES20.GL_FLOAT, false, 0, bCoord);
        // Four vertices as a triangle strip make the two triangles of the full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(glHPosition);
        GLES20.glDisableVertexAttribArray(glHTexCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onReleased() {
        super.onReleased();
        OpenGlUtils.release();
    }

    protected abstract void onLoadFilterTexture();
}
