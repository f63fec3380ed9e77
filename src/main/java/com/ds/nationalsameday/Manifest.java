package com.ds.nationalsameday;

/**
 * Interface to the Android Manifest.
 */
public final class Manifest {

    /**
     * Name must match the C2D_MESSAGE permission declared in the app manifest.
     */
    public static final class permission {

        /**
         * Permission needed for C2DM.
         */
        public static final String C2D_MESSAGE =
                "com.ds.nationalsameday.permission.C2D_MESSAGE";

    }

}
