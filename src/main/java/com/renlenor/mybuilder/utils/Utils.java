/*
 * Static helpers for text checks, cache folders and file names, the API level and installed apps;
 * getDiskCacheFile builds on getDiskCacheDir and takes its keys from hashKeyForDisk.
 */
package com.renlenor.mybuilder.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    public static boolean isValidString(String text) {
        // False for null, empty or whitespace-only text: "  " trims to "" and fails the second
        // check.
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim());
    }

    /** A folder of the app's cache, made if it is missing. */
    public static File getDiskCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        // mkdirs also creates missing parent folders and leaves an existing folder as it is.
        dir.mkdirs();
        return dir;
    }

    /** The cache file of a key made by hashKeyForDisk. */
    public static File getDiskCacheFile(Context context, String key, String dir, boolean isGif) {
        return new File(getDiskCacheDir(context, dir), key + (isGif ? ".gif" : ".jpg"));
    }

    /** A file name for a URL: the hex MD5 of it. */
    public static String hashKeyForDisk(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            // Signum 1 reads the digest as unsigned, and %032x keeps leading zeros, so the key is
            // always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the key falls back to the decimal hashCode, which can be
            // negative.
            return String.valueOf(key.hashCode());
        }
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
