package com.tencent.authsdk.utils;

public class ValidateUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * A name holds no digit.
     */
    public static boolean matchesNoNumber(String text) {
        // A digit anywhere fails; an empty text passes.
        return !text.matches(".*\\d.*");
    }

    /**
     * An 18-character resident ID number: 17 digits and a check character (ISO 7064 MOD 11-2).
     */
    public static boolean isValidIdCard(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X.
        return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }
}
