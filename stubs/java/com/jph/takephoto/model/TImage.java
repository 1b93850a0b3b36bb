/*
 * Stand-in for the TakePhoto library's picked image (com.jph.takephoto.model.TImage): the path of a
 * readable file holding the image.
 */
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
