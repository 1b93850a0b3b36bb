/*
 * Stand-in for the TakePhoto library's options (com.jph.takephoto.model.TakePhotoOptions): whether
 * a picked photo is turned upright by its EXIF orientation (correctImage). withOwnGallery asks for
 * the library's own multi-pick gallery; the stand-in has none, so picks go to the system's picker
 * either way and the setting is accepted only.
 */
package com.jph.takephoto.model;

public class TakePhotoOptions {
    private final boolean correctImage;

    private TakePhotoOptions(Builder builder) {
        this.correctImage = builder.correctImage;
    }

    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        private boolean correctImage;

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            this.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions(this);
        }
    }
}
