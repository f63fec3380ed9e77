/*
 * Stand-in for ImageChooserListener of the Image Chooser library (com.kbeanie.imagechooser),
 * which no registry serves. Told the image ImageChooserManager got, or why it got none.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
