// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.utils;

import android.view.View;
import android.widget.TextView;

public class TextTools {
    public static void setText(View root, int textViewId, String text) {
        ((TextView) root.findViewById(textViewId)).setText(text);
    }
}
