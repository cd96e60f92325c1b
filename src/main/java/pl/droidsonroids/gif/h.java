package pl.droidsonroids.gif;

public final class h {

    public static final class a_2 {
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
