package com.prisaria.jyxteacher.utils;

/**
 * Input rules of the login, register and password screens.
 */
public class Regular {

    /**
     * 1–20 letters or digits.
     */
    public static boolean checkUserNameForLogin(String s) {
        return s.matches("[A-Za-z0-9]{1,20}");
    }

    /**
     * 4–20 letters or digits.
     */
    public static boolean checkUserNameForRegister(String s) {
        return s.matches("[A-Za-z0-9]{4,20}");
    }

    /**
     * 6–20 letters or digits.
     */
    public static boolean checkPassword(String s) {
        return s.matches("[A-Za-z0-9]{6,20}");
    }

    public static boolean checkMail(String s) {
        return s.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    }

    /**
     * 1–20 Chinese characters or letters.
     */
    public static boolean checkName(String s) {
        return s.matches("[\\u4e00-\\u9fa5A-Za-z]{1,20}");
    }

    public static boolean isEmptyString(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isSameString(String a, String b) {
        return a.equals(b);
    }
}
