/*
 * Resolves the two icon attributes caller_main_icon_scam and caller_main_icon_spam to resource ids
 * from the current theme style. It does this by passing index-aligned attribute and type-code
 * arrays to ThemeHelper.resolveAttributes.
 */
package app.theme;

import android.content.Context;

import com.ducaller.fsdk.R;

public final class ThemeAttributes {

    /**
     * 根据当前风格获取属性资源
     */
    static
    public int[] getThemeAttributes(Context context) {

        // Both arrays must stay index-aligned with exactly two entries, because resolveAttributes
        // reads only positions 0 and 1.
        int[] resolveAttrs = new int[]{
                R.attr.caller_main_icon_scam,
                R.attr.caller_main_icon_spam
        };

        // 333: 资源 ID
        int[] resolveTypes = new int[]{
                333,
                333
        };

        return ThemeHelper.resolveAttributes(context, resolveAttrs, resolveTypes);
    }
}
