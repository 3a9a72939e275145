/*
 * Screen helpers: dpToPx scales density-independent pixels by the device density, and
 * getScreenSize sorts the smallest screen width into one of three ScreenWidth classes.
 */
package melrador.screen;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import melrador.ScreenWidth;

public class ScreenUtils {

    public static float dpToPx(float dp, Context context){
        // DENSITY_DEFAULT is 160, so at 480 dpi 10 dp becomes 10 * 3 = 30 px. The cast keeps the
        // division in floating point.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static ScreenWidth getScreenSize(Context context){
        Configuration configuration = context.getResources().getConfiguration();
        // smallestScreenWidthDp does not change with rotation, so the class is the same in
        // portrait and landscape.
        int smallestScreenWidth = configuration.smallestScreenWidthDp;
        boolean isForInch = smallestScreenWidth >= ScreenWidth.ForInchWidth.getWidth()
                && smallestScreenWidth < ScreenWidth.SevenInchWidth.getWidth();
        boolean isSevenInch = smallestScreenWidth >= ScreenWidth.SevenInchWidth.getWidth()
                && smallestScreenWidth < ScreenWidth.TenInchWidth.getWidth();
        boolean isTenInch = smallestScreenWidth >= ScreenWidth.TenInchWidth.getWidth();

        if(isForInch) return ScreenWidth.ForInchWidth;
        if(isSevenInch) return ScreenWidth.SevenInchWidth;
        if(isTenInch) return ScreenWidth.TenInchWidth;

        // Widths below the ForInchWidth threshold fall through to here and also map to
        // ForInchWidth.
        return ScreenWidth.ForInchWidth;
    }
}
