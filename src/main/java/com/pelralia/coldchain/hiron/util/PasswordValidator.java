package com.pelralia.coldchain.hiron.util;

/**
 * A password the app accepts: 6 to 20 characters, no spaces.
 */
public class PasswordValidator {
    public static boolean isValid(String password) {
        return password != null && password.matches("\\S{6,20}");
    }
}
