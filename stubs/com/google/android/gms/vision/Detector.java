/*
 * Stand-in for Detector of the Mobile Vision API of Google Play services (play-services-vision),
 * which no registry serves. A detector finds items in what the camera sees and hands them to its
 * processor. Here a camera frame is the code in front of the camera (see CameraSource).
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** The items found in a frame showing the given code, keyed by item id. */
    protected abstract SparseArray<T> detect(String codeInFrame);

    /** Called by CameraSource for each frame it takes. */
    void receiveFrame(String codeInFrame) {
        Processor<T> current = processor;
        if (current != null) {
            current.receiveDetections(new Detections<T>(detect(codeInFrame)));
        }
    }

    /** Receives the results of a detector. */
    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    /** The items found in one frame. */
    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
