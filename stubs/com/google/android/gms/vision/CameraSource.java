/*
 * Stand-in for CameraSource of the Mobile Vision API of Google Play services (play-services-vision),
 * which no registry serves. There is no camera to read, so what is in front of the camera is set
 * with setCodeInFrontOfCamera (by a test or a start program). Once started, the source hands one
 * frame showing that code to its detector, posted on the main looper; with no code set it
 * detects nothing.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {

    private static volatile String codeInFrontOfCamera;

    private final Detector<?> detector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean released;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /** Puts a code in front of the camera (null takes it away); read when a source starts. */
    public static void setCodeInFrontOfCamera(String code) {
        codeInFrontOfCamera = code;
    }

    /**
     * Starts the preview and, if a code is in front of the camera, its detection. Starting a
     * source that runs already does nothing.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (released) {
            throw new IOException("Camera source was released");
        }
        if (started) {
            return this;
        }
        started = true;
        final String code = codeInFrontOfCamera;
        if (code != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        detector.receiveFrame(code);
                    }
                }
            });
        }
        return this;
    }

    /** Stops the preview; a frame not yet handed on is dropped. */
    public void stop() {
        started = false;
    }

    /** Stops and frees the camera; the source cannot be started again. */
    public void release() {
        stop();
        released = true;
    }

    /** Builds a source; with no real camera, preview size and focus mode have nothing to set. */
    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocus) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
