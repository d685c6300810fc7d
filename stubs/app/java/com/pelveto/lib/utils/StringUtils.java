// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.utils;

import java.util.List;

public class StringUtils {
    public interface Converter<T> {
        String convert(T t);
    }

    public static <T> String convertList2String(List<T> list, String separator, Converter<T> converter) {
        if (list == null) return "";
        StringBuilder sb = new StringBuilder();
        for (T t : list) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(converter.convert(t));
        }
        return sb.toString();
    }
}
