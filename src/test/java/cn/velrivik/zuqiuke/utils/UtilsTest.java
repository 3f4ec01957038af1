package cn.velrivik.zuqiuke.utils;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The rules of the utils the screens and managers rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void colourStringsAsPagesAndUniformsSendThem() {
        // H5 topColor and uniform colours come as "0xRRGGBB"
        assertEquals(Color.rgb(0x32, 0xB8, 0x47), ViewUtil.getColorByString("0x32B847"));
        assertEquals(Color.rgb(0x33, 0x33, 0x33), ViewUtil.getColorByString("#333333"));
    }
}
