// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.utils;

public class RegularUtils {
    /** A mainland-China mobile number: 11 digits starting with 13..19. */
    public static boolean isMobile(String s) {
        return s.matches("^1[3-9]\\d{9}$");
    }
}
