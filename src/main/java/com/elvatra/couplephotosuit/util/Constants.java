/*
 * Holds a fixed value shared across the app through a static field.
 */
package com.elvatra.couplephotosuit.util;

public class Constants {
    /** The folder under external storage that saved pictures go to. */
    public static final String FOLDER_NAME = "PhotoFrames";
}
