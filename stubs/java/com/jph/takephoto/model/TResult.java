/*
 * Stand-in for the TakePhoto library's result (com.jph.takephoto.model.TResult): the images of one
 * pick, in the order picked; getImage gives the first (null when none).
 */
package com.jph.takephoto.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TResult {
    private final List<TImage> images;

    public TResult(List<TImage> images) {
        this.images = Collections.unmodifiableList(new ArrayList<>(images));
    }

    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }
}
