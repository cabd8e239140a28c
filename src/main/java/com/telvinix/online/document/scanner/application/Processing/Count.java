package com.telvinix.online.document.scanner.application.Processing;

/**
 * Rotation counts copied from the effects screen before each next screen opens.
 */
public class Count {
    public static int rotate_left;
    public static int rotate_right;
}
