/*
 * Maps the theme index from AppConfig to one of two style resources and applies that style to a
 * Context's theme. It also reads attribute values out of the same style. Both applyTheme and
 * resolveAttributes go through currentThemeRes, so both follow the same index.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;

import app.config.AppConfig;
import com.ducaller.fsdk.R;

import java.util.LinkedHashMap;

public final class ThemeHelper {

    // 主题与配置
    static private LinkedHashMap<Integer, Integer> styleMap =
            new LinkedHashMap<Integer, Integer>();

    static {
        styleMap.put(0, R.style.ThemeDefault);
        styleMap.put(1, R.style.ThemeA);
    }

    // 根据当前主题获取风格资源
    static private int currentThemeRes() {
        // Unboxing throws NullPointerException for any index other than 0 or 1. applyTheme passes
        // it on, and resolveAttributes catches it and returns {0, 0}.
        return styleMap.get(AppConfig.getThemeIndex());
    }

    // 设置主题风格
    static public void applyTheme(Context context) {
        if (null == context) return;
        // force true lets the style's values overwrite attributes already set on the theme.
        context.getTheme().applyStyle(currentThemeRes(), true);
    }

    // 获取主题下指定资源值
    static
    public int[] resolveAttributes(Context context, int[] ids, int[] types) {
        if (null == context) return null;

        int[] resolveValues = null;
        try {
            // Fixed at 2, so only the first two ids and types are read. Shorter arrays throw
            // inside the try and leave the remaining slots 0.
            int resolvePSize = 2;
            resolveValues = new int[resolvePSize];
            //　获得所有属性
            TypedArray a = context.obtainStyledAttributes(currentThemeRes(), ids);
            //　遍历
            for (int i = 0; i < resolvePSize; i++) {
                // Code 333 reads a resource id and 444 a color; any other code leaves the slot 0.
                // For example, types {333, 444} gives [id of ids[0], color of ids[1]].
                switch (types[i]) {
                    // 资源 ID
                    case 333:
                        resolveValues[i] = a.getResourceId(i, 0);
                        break;
                    // 颜色
                    case 444:
                        resolveValues[i] = a.getColor(i, 0);
                        break;
                }
            }
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolveValues;
    }

    // apply default theme
    public static void applyDefaultTheme(Context context) {
        if (null == context) return;
        // Always uses key 0, whatever the configured index.
        context.getTheme().applyStyle(styleMap.get(0), true);
    }
}
