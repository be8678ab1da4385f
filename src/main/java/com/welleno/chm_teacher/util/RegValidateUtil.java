/*
 * Format checks for user input.
 */
package com.welleno.chm_teacher.util;

/** 格式校验 */
public class RegValidateUtil {

    /** Mainland mobile number: 11 digits starting with 13-19. */
    public static boolean validatePhone(String phone) {
        // Null gives false, and matches requires the whole string to fit the pattern.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
