/*
 * Stand-in for ChosenImage of the Image Chooser library (com.kbeanie.imagechooser), which no
 * registry serves. The paths of a chosen image file and of its thumbnail.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String filePathOriginal;
    private final String fileThumbnail;

    ChosenImage(String filePathOriginal, String fileThumbnail) {
        this.filePathOriginal = filePathOriginal;
        this.fileThumbnail = fileThumbnail;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }
}
