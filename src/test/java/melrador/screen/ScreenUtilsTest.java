/*
 * Checks that ScreenUtils.getScreenSize sorts a smallest width in dp into a ScreenWidth bucket,
 * probing each side of the 600 and 800 boundaries.
 */
package melrador.screen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melrador.ScreenWidth;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilsTest {

    private static ScreenWidth at(int smallestWidthDp) {
        // Qualifiers are set before the lookup so the application's configuration reports this
        // width, e.g. "sw600dp".
        RuntimeEnvironment.setQualifiers("sw" + smallestWidthDp + "dp");
        return ScreenUtils.getScreenSize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void smallestWidthPicksTheBucket() {
        assertEquals(ScreenWidth.ForInchWidth, at(240));
        // 599 and 600 fall on either side of a boundary, so an off-by-one comparison fails here.
        assertEquals(ScreenWidth.ForInchWidth, at(599));
        assertEquals(ScreenWidth.SevenInchWidth, at(600));
        assertEquals(ScreenWidth.SevenInchWidth, at(799));
        assertEquals(ScreenWidth.TenInchWidth, at(800));
    }
}
