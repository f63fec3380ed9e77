/*
 * Stand-in for BarcodeDetector of the Mobile Vision API of Google Play services
 * (play-services-vision), which no registry serves. The codes put in front of the camera are QR
 * codes (see CameraSource); the detector reads one if its formats take QR codes (0 takes all).
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {

    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    @Override
    protected SparseArray<Barcode> detect(String codeInFrame) {
        SparseArray<Barcode> barcodes = new SparseArray<Barcode>();
        boolean readsQrCodes = formats == 0 || (formats & Barcode.QR_CODE) != 0;
        if (codeInFrame != null && readsQrCodes) {
            barcodes.append(0, new Barcode(codeInFrame));
        }
        return barcodes;
    }

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
