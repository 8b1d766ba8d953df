/*
 * Checks that GrayFilter lifts each colour channel halfway to white while leaving alpha alone, by
 * running a one-row image through a FilteredImageSource and reading the result back with a
 * PixelGrabber.
 */
package jalvoria.beans;

import static org.junit.Assert.assertArrayEquals;

import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import org.junit.Test;

public class GrayFilterTest{

    @Test
    public void movesEachChannelHalfwayToWhiteAndKeepsAlpha() throws Exception{
	int[] pixels = {0xff000000,0x80ffffff,0x00336699,0xff804020};
	MemoryImageSource source = new MemoryImageSource(4,1,pixels,0,4);
	int[] lightened = new int[4];
	new PixelGrabber(new FilteredImageSource(source,new GrayFilter()),0,0,4,1,lightened,0,4).grabPixels();
	// Each channel c is expected to become (255+c)/2 rounded down: 0x33 (51) gives 153 (0x99),
	// 0x80 (128) gives 191 (0xbf), and 0 gives 127 (0x7f).
	assertArrayEquals(new int[]{0xff7f7f7f,0x80ffffff,0x0099b2cc,0xffbf9f8f},lightened);
    }
}
