/*
 * Checks once, by reflection at class load, whether Context declares getExternalFilesDir(String),
 * and exposes the result as a static flag.
 */
package com.cyvotia.app184957.storage;

public class StorageApiWrapper {
    private static boolean isGetExternalFilesDirMethodAvailable = false;

    static {
        try {
            Class<?> c = Class.forName("android.content.Context");
            c.getDeclaredMethod("getExternalFilesDir", String.class);
            isGetExternalFilesDirMethodAvailable = true;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            // Method not available on this platform
        }
    }

    /**
     * Calling it forces the class to load and run the static probe without reading the flag.
     */
    public static void prepare() {}

    public static boolean isGetExternalFilesDirMethodAvailable() {
        return isGetExternalFilesDirMethodAvailable;
    }
}
