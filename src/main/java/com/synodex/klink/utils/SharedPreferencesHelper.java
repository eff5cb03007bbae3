/*
 * Reads and writes single values in the app's private SharedPreferences files through the Klink
 * instance, so callers need no Context of their own. Each write opens an editor and commits it
 * synchronously. The overloads without a file name use the "klink_token" file. Reads return a
 * fixed default when the key is missing.
 */
package com.synodex.klink.utils;

import android.content.Context;

import com.synodex.klink.baseParts.Klink;

public class SharedPreferencesHelper {

    public static void addString(String file, String key, String value) {
        Klink.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void addString(String key, String value) {
        Klink.getInstance().getSharedPreferences("klink_token", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void addBoolean(String file, String key, boolean aBoolean) {
        Klink.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, aBoolean).commit();
    }

    public static void addDouble(String file, String key, double aDouble) {
        // SharedPreferences has no double type, so the value is stored as the long holding its
        // IEEE 754 bits, and getDouble turns it back into a double.
        Klink.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, Double.doubleToRawLongBits(aDouble)).commit();
    }

    public static void addInt(String file, String key, int aInt) {
        Klink.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, aInt).commit();
    }

    public static String getString(String file, String key) {
        // A missing key gives the empty string.
        return Klink.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getString(String key) {
        return Klink.getInstance().getSharedPreferences("klink_token", Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean getBoolean(String file, String key) {
        return Klink.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static double getDouble(String file, String key) {
        // A missing key yields the bits of 0.0, so the method returns 0.0.
        return Double.longBitsToDouble(Klink.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, Double.doubleToLongBits(0)));
    }

    public static double getInt(String file, String key) {
        // A missing key gives -1, and the stored int comes back widened to a double.
        return Klink.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, -1);
    }


    public static void clearSharedPreferences(String file) {
        Klink.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
    }

}
