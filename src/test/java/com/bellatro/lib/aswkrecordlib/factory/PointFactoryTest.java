/*
 * Round-trips a PointBean and an EraserBean through ResolveJsonHelper's JSON and checks each pen
 * colour comes back as the same int.
 */
package com.bellatro.lib.aswkrecordlib.factory;

import static org.junit.Assert.assertEquals;

import com.bellatro.lib.aswkplaylib.bean.EraserBean;
import com.bellatro.lib.aswkplaylib.bean.PointBean;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointFactoryTest {

    /** the recorder writes the pen colour as text, the player reads it back as the same int */
    @Test
    public void penColourSurvivesTheMainJsonRoundTrip() {
        // The set covers negative ints, whose alpha has its top bit set (0xff323232, 0x80ea3f3e,
        // and white, which is -1), and a colour with zero alpha, so a colour written as text must
        // come back as the same signed value.
        int[] colours = {0xff323232, 0xffffffff, 0x0000ff00, 0x80ea3f3e};
        for (int colour : colours) {
            PointBean point = PointFactory.createPointBean(120L, 10f, 20f, PointFactory.EVENT_MOVING, 5f, 6f,
                    700, 700, colour, 2f);
            PointBean read = ResolveJsonHelper.getModel(ResolveJsonHelper.ObjectToJson(point), PointBean.class);
            assertEquals(colour, read.getPenColor());
            assertEquals(120L, read.getTime());
            assertEquals(PointFactory.EVENT_MOVING, read.getEventType());

            EraserBean eraser = EraserFactory.createEraserBean(5L, 1f, 2f, 700, 700, colour, 8f);
            assertEquals(colour, ResolveJsonHelper.getModel(ResolveJsonHelper.ObjectToJson(eraser), EraserBean.class)
                    .getPenColor());
        }
    }
}
