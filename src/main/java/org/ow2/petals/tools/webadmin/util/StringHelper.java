package org.ow2.petals.tools.webadmin.util;

/**
 * StringHelper; helpers on the strings the actions get and show
 */
public class StringHelper {

    /**
     * Tell whether the string is null or empty
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Format an exception message to be shown: the class names that wrapping exceptions put in it are dropped
     */
    public static String formatExceptionMessage(String message) {
        if (message == null) {
            return "";
        }
        return message.replaceAll("([\\w$]+\\.)+[\\w$]+: ", "");
    }
}
