/*
 * Subclasses the support library FileProvider with no changes, so it inherits all of that
 * provider's file-sharing behaviour.
 */
package com.ds.nationalsameday.activities;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
