/*
 * Picks image and texture parameters for the current device from libGDX runtime data, caching each
 * result in static fields the first time a getter needs it. The window height is matched to the
 * nearest entry of a fixed table of sizes, giving a scale relative to the tallest entry and a
 * size-string suffix; on Android the display density is matched the same way to a scale and a dpi
 * suffix. The texture size is derived from the screen scale and capped by the GPU maximum, so
 * computing it also computes the screen parameters. All nearest-value matching goes through one
 * shared binary-search helper.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;
import java.util.Arrays;

public class ResourceParameters {

    /**
     * Zero means not yet computed; getTextureSize fills it on its first call and returns the
     * cached value afterwards.
     */
    private static int textureSize = 0;
    private static float densityImageScale;
    private static String densityImageSuffix;
    private static float screenSizeImageScale;
    private static String screenSizeImageSuffix;

    public static int getTextureSize() {
        if (textureSize == 0) {
            calculateTextureSize();
        }
        return textureSize;
    }

    /**
     * Queries the GPU limit through GL, so it needs a current GL context, and only the first int
     * of the buffer is read. The requested size is 4096 times the screen scale.
     */
    private static void calculateTextureSize() {
        IntBuffer buffer = BufferUtils.newIntBuffer(16);
        Gdx.gl20.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, buffer);
        int maxTextureSize = buffer.get();
        final int BASE_TEXTURE_SIZE = 4096;
        textureSize = getTextureSize(BASE_TEXTURE_SIZE, maxTextureSize, BASE_TEXTURE_SIZE * getScreenSizeImageScale());
    }

    // Smallest power of two not below size, capped by the maximum texture size
    private static int getTextureSize(int baseTextureSize, int maxTextureSize, float size) {
        // Recurses by halving or doubling base until size falls in (base/2, base], which becomes
        // the result; if base exceeds the GPU maximum at any step, that maximum is returned
        // instead. Example with a limit of 16384 and size 1280: at 4096, 1280 is not above 2048,
        // so it recurses to 2048, where 1280 > 1024 gives 2048. With a limit of 2048 and size
        // 3000, 4096 exceeds the limit and 2048 is returned.
        final int HALF_BASE = baseTextureSize / 2;
        if (baseTextureSize > maxTextureSize) {
            size = maxTextureSize;
        } else if (size < baseTextureSize) {
            size = size > HALF_BASE ? baseTextureSize : getTextureSize(HALF_BASE, maxTextureSize, size);
        } else if (size > baseTextureSize) {
            size = getTextureSize(baseTextureSize * 2, maxTextureSize, size);
        }
        return (int) size;
    }

    public static float getDensityImageScale() {
        validationDensityParameters();
        return densityImageScale;
    }

    public static String getDensityImageSuffix() {
        validationDensityParameters();
        return densityImageSuffix;
    }

    /**
     * A null suffix marks the density pair as not yet computed.
     */
    private static void validationDensityParameters() {
        if (densityImageSuffix == null)
            calculateDensityParameters(getRelativeDensity());
    }

    /**
     * Public so a caller can set the pair from its own relative density. On Android the nearest
     * scale wins, e.g. 0.6 lies between 0.5 and 0.667, is closer to 0.667, and picks index 3,
     * "-xhdpi"; desktop ignores the argument and uses index 3, and any other platform throws.
     */
    public static void calculateDensityParameters(float relativeDensity) {
        final float[] DPI_SCALES;
        final String[] DPI_SCALES_NAMES;
        switch (Gdx.app.getType()) {
            case Android:
                DPI_SCALES = ScalesAndroid;
                DPI_SCALES_NAMES = DpiScalesNamesAndroid;
                int index = binarySearchNearestValueIndex(DPI_SCALES, relativeDensity);
                densityImageScale = DPI_SCALES[index];
                densityImageSuffix = DPI_SCALES_NAMES[index];
                break;
            case HeadlessDesktop:
            case Desktop:
                densityImageScale = ScalesAndroid[3];
                densityImageSuffix = DpiScalesNamesAndroid[3];
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Heights run from 600 up to 2560 in ascending order, which the binary search in
     * calculateScreenSizeParameters relies on; the constructor takes height first.
     */
    public static final ScreenSize[] MobilesScreenSize = new ScreenSize[]{
            new ScreenSize(600, 400),
            new ScreenSize(800, 480),
            new ScreenSize(854, 533),
            new ScreenSize(1024, 640),
            new ScreenSize(1136, 710),
            new ScreenSize(1280, 800),
            new ScreenSize(1920, 1200),
            new ScreenSize(2048, 1200),
            new ScreenSize(2560, 1600)};

    public static final float[] MobileScreenScale;

    static {
        // Must come after MobilesScreenSize because static initializers run in text order. Each
        // scale is that row's height over the last, tallest height, e.g. 1280 / 2560 = 0.5.
        int length = MobilesScreenSize.length;
        MobileScreenScale = new float[length];
        float maxHeight = MobilesScreenSize[length - 1].height;
        for (int i = 0; i < length; i++)
            MobileScreenScale[i] = MobilesScreenSize[i].height / maxHeight;
    }

    /**
     * Divides the platform density by a per-platform factor, e.g. an Android density of 2 gives 2
     * / 3 ≈ 0.667.
     */
    public static float getRelativeDensity() {
        return Gdx.graphics.getDensity() / getDensityScaleFactor();
    }

    public static float getDensityScaleFactor() {
        switch (Gdx.app.getType()) {
            case Android:
                return 3;
            case HeadlessDesktop:
            case Desktop:
                return 1.5f;
            default:
                return 1;
        }
    }

    public static class ScreenSize {
        public final float height;
        public final float width;

        public ScreenSize(float height, float width) {
            this.height = height;
            this.width = width;
        }

        @Override
        public String toString() {
            return Integer.toString((int) height) + "x" + (int) width;
        }
    }

    public static float getScreenSizeImageScale() {
        validationScreenSizeParameters();
        return screenSizeImageScale;
    }

    public static String getScreenSizeImageSuffix() {
        validationScreenSizeParameters();
        return screenSizeImageSuffix;
    }

    private static void validationScreenSizeParameters() {
        if (screenSizeImageSuffix == null)
            calculateScreenSizeParameters();
    }

    /**
     * Picks the row whose height is nearest the window height, e.g. 1000 lies between 854 and
     * 1024, is closer to 1024, and gives scale 0.4 and suffix "1024x640".
     */
    private static void calculateScreenSizeParameters() {
        float height = Gdx.graphics.getHeight();

        int size = MobilesScreenSize.length;
        float[] sizes = new float[size];
        for (int i = 0; i < size; i++)
            sizes[i] = MobilesScreenSize[i].height;

        int index = binarySearchNearestValueIndex(sizes, height);
        screenSizeImageScale = MobileScreenScale[index];
        screenSizeImageSuffix = MobilesScreenSize[index].toString();
    }

    /**
     * Expects a non-empty array sorted ascending. A miss is turned back into its insertion point;
     * values beyond either end take the end index, otherwise the closer neighbour wins, with ties
     * going to the larger one.
     */
    public static int binarySearchNearestValueIndex(float[] array, float value) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -index - 1;
            if (index == array.length)
                index--;
            else if (index != 0) {
                float leftValue = array[index - 1];
                float rightValue = array[index];
                float leftDiff = Math.abs(leftValue - value);
                float rightDiff = Math.abs(rightValue - value);
                index = leftDiff < rightDiff ? index - 1 : index;
            }
        }
        return index;
    }

    /**
     * Must stay ascending and parallel to DpiScalesNamesAndroid, since an index found in one is
     * used in the other.
     */
    public final static float[] ScalesAndroid = {0.25f, 0.33333333f, 0.5f, 0.66666667f, 1f};
    public final static String[] DpiScalesNamesAndroid = {
            "-ldpi", "-mdpi", "-hdpi", "-xhdpi", "-xxhdpi"};
}
