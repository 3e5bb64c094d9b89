/*
 * Holds a program handle, the attribute and uniform locations, and two vertex buffer objects for a
 * textured quad. The first buffer holds positions as four floats per vertex and is re-filled on
 * each draw; the second holds texture coordinates as two floats per vertex. TextureQuad.draw reads
 * the locations and the first buffer id through the getters, so initBuffers must run before any
 * draw. release deletes both buffers.
 */
package com.zenvelor.action.geometry;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class QuadBuffers {
    protected int mProgram;
    protected int glHPosition;
    protected int glHTexCoord;
    protected int glHPosMatrix;
    protected int glHTexture;
    protected int glHTexAlpha;

    protected int[] bufferIds;

    public void initBuffers(FloatBuffer positionBuffer, FloatBuffer texCoordBuffer) {

        bufferIds = new int[2];
        GLES20.glGenBuffers(2, bufferIds, 0);

        // 4 vertices x 4 floats x 4 bytes
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        // A fixed 64 bytes, so positionBuffer must hold at least 16 floats from its current
        // position.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                64,
                positionBuffer, GLES20.GL_DYNAMIC_DRAW);
        // 4 vertices x 2 floats x 4 bytes
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
        // 32 bytes covers the 8 floats of four UV pairs.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                32,
                texCoordBuffer, GLES20.GL_STATIC_DRAW);
        // Unbinding means later attribute pointers that use client-side buffers are not read as
        // offsets into this buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void setProgram(int program) {
        this.mProgram = program;
    }

    public int getPositionLocation() {
        return glHPosition;
    }

    public void setPositionLocation(int glHPosition) {
        this.glHPosition = glHPosition;
    }

    public int getTexCoordLocation() {
        return glHTexCoord;
    }

    public void setTexCoordLocation(int glHTexCoord) {
        this.glHTexCoord = glHTexCoord;
    }

    public void setPosMatrixLocation(int glHPosMatrix) {
        this.glHPosMatrix = glHPosMatrix;
    }

    public void setTextureLocation(int glHTexture) {
        this.glHTexture = glHTexture;
    }

    public int getTexAlphaLocation() {
        return glHTexAlpha;
    }

    public void setTexAlphaLocation(int glHTexAlpha) {
        this.glHTexAlpha = glHTexAlpha;
    }

    public int[] getBufferIds() {
        return bufferIds;
    }

    public void release() {
        if (bufferIds != null)
            GLES20.glDeleteBuffers(2, bufferIds, 0);
        // Set to null so a second release does not delete again; getBufferIds returns null after
        // this.
        bufferIds = null;
    }
}
