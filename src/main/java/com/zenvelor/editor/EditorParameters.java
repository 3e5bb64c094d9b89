/*
 * Immutable width and height given to an Editor at construction.
 */
package com.zenvelor.editor;

/**
 * Size of the editor's preview.
 */
public class EditorParameters {

    private int width;
    private int height;

    public EditorParameters(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
