/*
 * The regex checks the format first, so the weighted loop only ever sees 17 ASCII digits and never
 * throws.
 */
package com.chuanglan.alivedetected.util;

/**
 * Checks an 18-digit resident ID number: 17 digits and a check character (0-9 or X) that matches
 * the weighted sum of the digits modulo 11.
 */
public class IdNumberValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";

    public static boolean validate(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 indexes CHECKS: remainder 0 requires '1' and remainder 2 requires 'X'.
        // toUpperCase lets a lowercase x pass.
        return Character.toUpperCase(idNumber.charAt(17)) == CHECKS.charAt(sum % 11);
    }
}
