/*
 * Stand-in for Barcode of the Mobile Vision API of Google Play services (play-services-vision),
 * which no registry serves. One code read by BarcodeDetector: its text, and for an e-mail code
 * ("mailto:...") the address.
 */
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static final int QR_CODE = 256;

    /** The code's text as read. */
    public String displayValue;

    /** Set for an e-mail code, otherwise null. */
    public Email email;

    Barcode(String value) {
        this.displayValue = value;
        if (value.regionMatches(true, 0, "mailto:", 0, 7)) {
            String address = value.substring(7);
            int query = address.indexOf('?');
            this.email = new Email(query < 0 ? address : address.substring(0, query));
        }
    }

    public static class Email {
        public String address;

        Email(String address) {
            this.address = address;
        }
    }
}
