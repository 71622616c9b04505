/*
 * Tests MsgUtils and CategoryColors under Robolectric: occasion names looked up from group ids,
 * numbered text styles, stable category colours, bitmap cropping, circling and watermarking, and
 * turning a picked image Uri into a file path. The bitmap test uses a 300 by 120 red photo with a
 * green left column, so where each result was cut from shows in its pixels.
 */
package com.dralelix.net.wowsmsgs.utilities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.dralelix.net.wowsmsgs.AppTest;
import com.dralelix.net.wowsmsgs.MsgApplication;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Robolectric run real bitmap and canvas drawing, so the pixel reads
 * below see rendered colours.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MsgUtilsTest extends AppTest {

    @Test
    public void occasionNamesComeFromTheGroupIdAndUnknownIdsGiveNone() {
        assertEquals("Birthday", MsgUtils.getOccasionName("5"));
        assertEquals("General", MsgUtils.getOccasionName("0"));
        // Ids with no occasion, negative ids and non-numeric ids all give an empty string rather
        // than an exception.
        assertEquals("", MsgUtils.getOccasionName("43"));
        assertEquals("", MsgUtils.getOccasionName("-1"));
        assertEquals("", MsgUtils.getOccasionName("eid"));
    }

    @Test
    public void elevenStylesDifferFromEachOtherAndOtherNumbersKeepTheText() {
        Set<String> styled = new HashSet<>();
        for (int style = 1; style <= 11; style++) {
            String text = MsgUtils.applyTextStyle(style, "hello");
            assertTrue(text.contains("hello"));
            assertNotEquals("hello", text);
            styled.add(text);
        }
        assertEquals(11, styled.size());
        // Style numbers outside 1 to 11, above or below, return the text unchanged.
        assertEquals("hello", MsgUtils.applyTextStyle(12, "hello"));
        assertEquals("hello", MsgUtils.applyTextStyle(0, "hello"));
    }

    @Test
    public void theSameCategoryAlwaysGetsTheSameColour() {
        assertEquals(CategoryColors.INSTANCE.getColor("Birthday"), CategoryColors.INSTANCE.getColor("Birth" + "day"));
        Set<Integer> colours = new HashSet<>();
        for (String key : new String[]{"1", "2", "3", "4", "5", "6", "7", "8"}) {
            colours.add(CategoryColors.INSTANCE.getColor(key));
        }
        // More than one colour across eight keys shows that the colour depends on the key and is
        // not fixed.
        assertTrue(colours.size() > 1);
    }

    @Test
    public void photosAreCutToACentredSquareAndACircleAndWatermarkedOnACopy() {
        Bitmap photo = Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int y = 0; y < 120; y++) {
            photo.setPixel(0, y, Color.GREEN);
        }
        Bitmap square = MsgUtils.cropCenterSquare(photo, 100, 40);
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        // The crop is 40 by 40 and its column 0 is red, not the green of the photo's column 0, so
        // it was not cut from the left edge.
        assertEquals(Color.RED, square.getPixel(0, 20));

        Bitmap circle = MsgUtils.toCircleBitmap(photo, 0);
        // Width 120 equals the photo's shorter side; the centre keeps the photo's red, while the
        // pixel at (1, 1), outside the circle, is fully transparent.
        assertEquals(120, circle.getWidth());
        assertEquals(Color.RED, circle.getPixel(60, 60));
        assertEquals(0, Color.alpha(circle.getPixel(1, 1)));

        Bitmap marked = MsgUtils.drawWatermark(MsgApplication.getInstance(), photo, "Wow Messages");
        // The source is still red near its lower right corner, so the watermark is drawn on a copy
        // and the input is left as it was.
        assertEquals(Color.RED, photo.getPixel(280, 110));
        boolean changed = false;
        // Row 112, across the right half, must hold at least one pixel that is not red, so the
        // mark lands near the bottom right of the copy.
        for (int x = 150; x < 300; x++) {
            changed |= marked.getPixel(x, 112) != Color.RED;
        }
        assertTrue(changed);
    }

    @Test
    public void aPickedContentImageIsCopiedToAFileAndAFileUriIsUsedAsItIs() throws Exception {
        MsgApplication app = MsgApplication.getInstance();
        Uri content = Uri.parse("content://media/external/images/7");
        // Robolectric's shadow content resolver serves these three bytes for the content Uri; the
        // returned path must name a file holding exactly those bytes.
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        String path = MsgUtils.getFilePathFromUri(app, content);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(path).toPath()));
        // A file Uri gives back its own path.
        assertEquals("/sdcard/a.png", MsgUtils.getFilePathFromUri(app, Uri.parse("file:///sdcard/a.png")));
    }
}
