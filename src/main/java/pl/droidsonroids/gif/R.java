package pl.droidsonroids.gif;

// The gif library's attribute ids, written here: the build makes R only for the app, the AARs and
// com.ducaller.fsdk (android-build.sh), none of them this package.
public final class R {

    public static final class styleable {
        public static final int[] GifTextureView;
        /**
         * These index constants are positions within the arrays filled in the static block, so the
         * order of the array entries must not change.
         */
        public static final int GifTextureView_gifSource = 0x00000000;
        public static final int GifTextureView_isOpaque = 0x00000001;
        public static final int[] GifView;
        public static final int GifView_freezesAnimation = 0x00000000;
        public static final int GifView_loopCount = 0x00000001;

        static {
            GifTextureView = new int[]{2130837675, 2130837693};
            GifView = new int[]{2130837673, 2130837720};
        }
    }
}
