/*
 * Computes the four corners of a textured quad and stores them as clip-space vec4s in a direct
 * FloatBuffer. The quad is placed at a normalized position, scaled, offset by a pivot and rotated
 * about its centre. buildVertexBuffer runs four steps in order: pixel-space corners, rotation in
 * pixel space, conversion back to normalized coordinates with z, and the buffer write. draw copies
 * that buffer into the first QuadBuffers buffer and draws a strip, so textureBundle must be set
 * and buildVertexBuffer called before draw.
 */
package com.zenvelor.action.geometry;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelor.core.struct.TextureBundle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureQuad {
    protected TextureBundle textureBundle;
    protected FloatBuffer vertexBuffer;


    /**
     * Fraction of the scaled size that lies left of and below the centre; 0.5 centres the quad on
     * (x, y).
     */
    protected float pivotX = 0.5f;
    protected float pivotY = 0.5f;
    /**
     * Normalized canvas position in -1..1; z is copied unchanged into every vertex.
     */
    protected float x = 0;
    protected float y = 0;
    protected float z = 0;
    /**
     * Degrees about the z axis, as Matrix.rotateM takes them.
     */
    protected float rotation = 0;
    protected float scaleX = 1;
    protected float scaleY = 1;
    protected float alpha = 1;


    protected float centerX = 0;
    protected float centerY = 0;
    protected float scaledWidth = 0;
    protected float scaledHeight = 0;

    /**
     * Four vertices of x, y, z, w each.
     */
    protected float[] vertexData = new float[16];
    protected float[] transformedVertices = new float[16];
    protected float[] tempMatrix = new float[16];

    public FloatBuffer buildVertexBuffer(float canvasWidth, float canvasHeight) {
        computeQuadBounds(textureBundle.width, textureBundle.height, canvasWidth, canvasHeight);
        applyTransform(rotation, centerX, centerY);
        updateVertexData(canvasWidth, canvasHeight);
        updateBuffer();
        return vertexBuffer;
    }

    public void draw(QuadBuffers quadBuffers) {
        // The 64-byte sub-upload matches the 16 floats written by buildVertexBuffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadBuffers.getBufferIds()[0]);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0,
                64, vertexBuffer);

        // positionBuffer
        GLES20.glVertexAttribPointer(quadBuffers.getPositionLocation(), 4,
                GLES20.GL_FLOAT, false,
                4 * 4, 0);
        // The stride of 16 bytes is one vec4 per vertex; the attribute pointer has already
        // recorded the bound buffer, so unbinding here does not lose it.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // alpha
        GLES20.glUniform1f(quadBuffers.getTexAlphaLocation(), alpha);

        // texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureBundle.textureId);
        GLES20.glUniform1i(quadBuffers.getTexCoordLocation(), 0);

        // Attribute arrays are not enabled here, so the caller must enable them before draw.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Corners are written as bottom-left, top-left, bottom-right, top-right, which is the order
     * the triangle strip needs; the return value is always 0.
     */
    protected int computeQuadBounds(float textureWidth, float textureHeight, float canvasWidth, float canvasHeight){
        float[] center = toPixelCoords(x,y, canvasWidth, canvasHeight);
        centerX = center[0];
        centerY = center[1];


        // With pivot 0.5, a 200-pixel texture centred at 540 spans 440..640.
        scaledWidth = textureWidth * scaleX;
        scaledHeight = textureHeight * scaleY;

        transformedVertices[0 ] = centerX - scaledWidth * pivotX;
        transformedVertices[1 ] = centerY - scaledHeight * pivotY;
        transformedVertices[4] = centerX - scaledWidth * pivotX;
        transformedVertices[5] = centerY + scaledHeight * (1 - pivotY);
        transformedVertices[8] = centerX + scaledWidth * (1 - pivotX);
        transformedVertices[9] = centerY - scaledHeight * pivotY;
        transformedVertices[12] = centerX + scaledWidth * (1 - pivotX);
        transformedVertices[13] = centerY + scaledHeight * (1 - pivotY);
        for (int i = 0; i < 4; i++) {
            // w = 1 makes the translations in applyTransform apply to each corner.
            transformedVertices[i * 4 + 2] = 0;
            transformedVertices[i * 4 + 3] = 1;
        }
        return 0;
    }

    /**
     * Maps -1..1 to 0..w with y growing upward; for example, x=0 and w=1080 give 540, and y=-1
     * gives 0.
     */
    protected float[] toPixelCoords(float x_, float y_, float w, float h){
        float _x = (w/2f)*(x_+1.0f);
        float _y = (h/2f)*(1.0f + y_);
        return new float[]{_x, _y};
    }

    /**
     * Each corner is moved so the centre is at the origin, rotated, then moved back, so the quad
     * spins about its centre. Doing this in pixels keeps a non-square canvas from skewing it: at
     * 90°, a corner at (640,960) about (540,960) goes to (540,1060).
     */
    protected void applyTransform(float rotation, float centerX, float centerY){

        for(int i = 0; i < 4; i++) {
            float[] vertex = new float[]{transformedVertices[i * 4 + 0],
                    transformedVertices[i * 4 + 1],
                    transformedVertices[i * 4 + 2],
                    transformedVertices[i * 4 + 3]};
            Matrix.setIdentityM(tempMatrix, 0);
            Matrix.translateM(tempMatrix, 0, -centerX, -centerY, 0.0f);
            Matrix.multiplyMV(vertex, 0, tempMatrix, 0, vertex, 0);

            Matrix.setIdentityM(tempMatrix, 0);
            Matrix.rotateM(tempMatrix, 0, rotation, 0.f, 0.f, 1.f);
            Matrix.multiplyMV(vertex, 0, tempMatrix, 0, vertex, 0);

            Matrix.setIdentityM(tempMatrix, 0);
            Matrix.translateM(tempMatrix, 0, centerX, centerY, 0.0f);
            Matrix.multiplyMV(vertex, 0, tempMatrix, 0, vertex, 0);
            for (int j = 0; j < 4; j++) {
                transformedVertices[i * 4 + j] = vertex[j];
            }
        }

    }

    /**
     * Only x and y are converted back; every vertex gets the same z and w = 1.
     */
    protected void updateVertexData(float canvasWidth, float canvasHeight) {

        for (int i = 0; i < 4; i++) {
            float[] normalized = toNormalizedCoords(transformedVertices[i * 4 + 0], transformedVertices[i * 4 + 1],
                    canvasWidth, canvasHeight);
            vertexData[i * 4 + 0] = normalized[0];
            vertexData[i * 4 + 1] = normalized[1];
            vertexData[i * 4 + 2] = z;
            vertexData[i * 4 + 3] = 1;

        }
    }

    /**
     * The inverse of toPixelCoords: 540 on a 1080 canvas gives 540/540-1 = 0.
     */
    protected float[] toNormalizedCoords(float x, float y, float w, float h) {
        return new float[]{((x/(w/2f))-1f),
                (y/(h/2f))-1f};
    }

    /**
     * A direct buffer in native byte order is used because GL reads the floats straight from its
     * memory.
     */
    protected void createBuffer() {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexData.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(vertexData);
        vertexBuffer.position(0);
        byteBuffer.clear();
    }

    /**
     * The buffer is allocated on the first build only; later builds overwrite it and rewind to 0
     * so GL reads from the start.
     */
    protected void updateBuffer() {
        if (vertexBuffer == null) {
            createBuffer();
        } else {
            vertexBuffer.clear();
            vertexBuffer.put(vertexData);
            vertexBuffer.position(0);
        }
    }

    /**
     * The GL buffers are not touched here; after this the arrays are null, so the quad cannot be
     * rebuilt.
     */
    public void release(){
        if(vertexBuffer != null){
            vertexBuffer.clear();
        }
        vertexData = null;
        tempMatrix = null;
        transformedVertices = null;
    }
}
