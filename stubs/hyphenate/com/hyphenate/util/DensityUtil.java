// Stand-in for the chat SDK's DensityUtil, written from its callers.
package com.hyphenate.util;

import android.content.Context;

/**
 * Unit conversion.
 */
public class DensityUtil {
    /** dp to pixels for the context's screen, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
