/*
 * Draws a two-texture pass, like the blend filter, and also uploads a 4x4 colour matrix and a 3x3
 * texture-coordinate matrix on every frame. The constructor sets both matrices to identity. In
 * onAdded the superclass setup runs first, then the uniform lookup and the filter map load, and
 * last onInitMatrix, where subclasses replace the colour matrix. The default program pairs the
 * shared vertex shader with the curve_2d fragment shader, and subclasses can override
 * onLoadShader.
 */
package com.zenvelor.action.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelor.action.OpenGLAction;
import com.zenvelor.core.AndroidGlobalResource;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.util.OpenGlUtils;
import com.zenvelor.core.util.ShaderHelper;
import com.dortefen.action.R;

import org.json.JSONObject;

public abstract class BaseCurve2DAction extends OpenGLAction {
    protected int glHFilterTexture;
    protected int glHColorMatrix;
    protected int glHGlobalTexCoMatrix;

    protected int mFilterTexture;
    /**
     * Uploaded with transpose false, so each group of four values is one column; identity leaves
     * colours unchanged until onInitMatrix replaces it.
     */
    protected float[] mColorMatrix = new float[16];
    /**
     * Sent to uGlobalTexCoordMatrix; the identity set in the constructor stays unless a subclass
     * changes it.
     */
    protected float[] mGlobalTexCoordMatrix = new float[9];

    public BaseCurve2DAction(JSONObject configuration) throws Exception {
        super(configuration);
        Matrix.setIdentityM(mColorMatrix, 0);
        mGlobalTexCoordMatrix = new float[]{
                1.0f, 0, 0,
                0f, 1, 0,
                0f, 0, 1
        };
    }

    @Override
    protected void onLoadShader() {
        mProgram = ShaderHelper.getProgramByShaderId(
                AndroidGlobalResource.getApplication(),
                R.raw.zenvelor_vertex_shader,
                R.raw.filter_fragment_shader_curve_2d);
    }

    /**
     * If the program has no uniform by one of these names, the location is -1, and GL ignores
     * uploads to -1 instead of failing.
     */
    private void initUniformHandles() {
        glHFilterTexture = GLES20.glGetUniformLocation(mProgram, "uTexture2");
        glHColorMatrix = GLES20.glGetUniformLocation(mProgram, "uColorMatrix");
        glHGlobalTexCoMatrix = GLES20.glGetUniformLocation(mProgram, "uGlobalTexCoordMatrix");
    }

    @Override
    public void onAdded(RenderContext renderContext) {
        super.onAdded(renderContext);
        initUniformHandles();
        onLoadFilterTexture();
        // Runs last, so the subclass colour matrix is in place before the first render uploads it.
        onInitMatrix();
    }

    @Override
    public void onRender(RenderContext renderContext) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);



        // As in the blend pass, the target is cleared even when there is no input yet.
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


        // Both matrices are re-sent on every frame, so replacing either array takes effect on the
        // next render.
        GLES20.glUniformMatrix4fv(glHColorMatrix, 1, false, mColorMatrix, 0);
        GLES20.glUniformMatrix3fv(glHGlobalTexCoMatrix, 1, false, mGlobalTexCoordMatrix, 0);

        updateMatrix();

        GLES20.glUniformMatrix4fv(glHPosMatrix, 1, false, modelViewProjectMatrix, 0);
        GLES20.glEnableVertexAttribArray(glHPosition);
        GLES20.glEnableVertexAttribArray(glHTexCoord);
        GLES20.glVertexAttribPointer(glHPosition, 2, GLES20.GL_FLOAT, false, 0, bPos);
        GLES20.glVertexAttribPointer(glHTexCoord, 2, GLES20.GL_FLOAT, false, 0, bCoord);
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

    /**
     * Called once from onAdded; implementations set mColorMatrix.
     */
    protected abstract void onInitMatrix();
    protected abstract void onLoadFilterTexture();
}
