package app.config;

/**
 * Holds the style index that app.theme.ThemeHelper picks its style by; 0 is the default style.
 */
public final class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private static int themeIndex = 0;

    public static AppConfig getInstance() {
        return instance;
    }

    public static int getThemeIndex() {
        return themeIndex;
    }
}
