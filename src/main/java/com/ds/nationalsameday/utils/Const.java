/*
 * Mutable static values read and written across the app as shared global state.
 */
package com.ds.nationalsameday.utils;

public class Const
{
    public static boolean main_order= true;
    public static int collection_screen;
}
