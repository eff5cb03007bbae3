package com.synodex.klink.utils;

import com.synodex.klink.baseParts.Klink;

/**
 * Static wrappers over the app's SharedPreferences. Every write uses commit(), which blocks the
 * caller until the value is stored.
 */
public class SharedPreferencesHelper {

    public static void addString(String file, String neckName, String value) {
        // Mode 0 is MODE_PRIVATE.
        Klink.getInstance().getSharedPreferences(file, 0).edit().putString(neckName, value).commit();
    }

    /**
     * The overloads without a file argument use the "klink_token" file.
     */
    public static void addString(String neckName, String value) {
        Klink.getInstance().getSharedPreferences("klink_token", 0).edit().putString(neckName, value).commit();
    }

    public static void addBoolean(String file, String neckName, boolean aBoolean) {
        Klink.getInstance().getSharedPreferences(file, 0).edit().putBoolean(neckName, aBoolean).commit();
    }

    public static void addDouble(String file, String neckName, double aDouble) {
        // There is no double preference type, so the raw 64-bit pattern is stored as a long and
        // getDouble converts it back. For example, 1.5 is stored as 0x3FF8000000000000.
        Klink.getInstance().getSharedPreferences(file, 0).edit().putLong(neckName, Double.doubleToRawLongBits(aDouble)).commit();
    }

    public static void addInt(String file, String neckName, int aInt) {
        Klink.getInstance().getSharedPreferences(file, 0).edit().putInt(neckName, aInt).commit();
    }

    public static String getString(String file, String neckName) {
        // A missing key reads back as "", never null.
        return Klink.getInstance().getSharedPreferences(file, 0).getString(neckName, "");
    }

    public static String getString(String neckName) {
        return Klink.getInstance().getSharedPreferences("klink_token", 0).getString(neckName, "");
    }

    public static boolean getBoolean(String file, String neckName) {
        return Klink.getInstance().getSharedPreferences(file, 0).getBoolean(neckName, false);
    }

    public static double getDouble(String file, String neckName) {
        // A missing key reads back as 0.0.
        return Double.longBitsToDouble(Klink.getInstance().getSharedPreferences(file, 0).getLong(neckName, Double.doubleToLongBits(0)));
    }

    public static double getInt(String file, String neckName) {
        // A missing key reads back as -1.
        return Klink.getInstance().getSharedPreferences(file, 0).getInt(neckName, -1);
    }


    public static void clearSharedPreferences(String neckName) {
        // Removes every key in the named file.
        Klink.getInstance().getSharedPreferences(neckName, 0).edit().clear().commit();
    }

}
