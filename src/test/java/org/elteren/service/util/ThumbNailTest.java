/*
 * Writes PNGs into a per-test temporary folder, turns them into Base64 thumbnails, and checks the
 * size by reading the dimensions back from the string.
 */
package org.elteren.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Thumbnails keep proportions and report bad input as ImageNotFoundException.
 */
public class ThumbNailTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void scalesDownLargeImageAndResizes() throws Exception {
		File file = folder.newFile("big.png");
		ImageIO.write(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), "png", file);

		// 800x400 with a limit of 400: the longer side becomes 400 and the other is halved the
		// same way, giving 400x200.
		String base64 = ThumbNail.getBase64(file, 400);
		assertEquals(new Dimension(400, 200), ThumbNail.getDimensionByImageString(base64));

		// Resizing to 100 scales 400x200 by a quarter, giving 100x50 with the same 2:1 ratio.
		String resized = ThumbNail.getResizedImageString(base64, 100);
		assertEquals(new Dimension(100, 50), ThumbNail.getDimensionByImageString(resized));
	}

	@Test
	public void smallImageKeepsItsSize() throws Exception {
		File file = folder.newFile("small.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", file);
		// 30x20 is under the 400 limit on both sides, so it keeps its size and is not enlarged.
		assertEquals(new Dimension(30, 20), ThumbNail.getDimensionByImageString(ThumbNail.getBase64(file, 400)));
	}

	@Test(expected = ImageNotFoundException.class)
	public void missingFile() throws Exception {
		// A path that does not exist is reported as ImageNotFoundException.
		ThumbNail.getBase64(new File(folder.getRoot(), "none.png"), 400);
	}

	/** no file is how the work form removes a work's image */
	@Test
	public void noFileGivesNoImage() throws Exception {
		assertNull(ThumbNail.getBase64(null, 400));
	}

	@Test(expected = ImageNotFoundException.class)
	public void notAnImage() throws Exception {
		// The string is Base64, but the test expects its bytes not to read as an image, which also
		// gives ImageNotFoundException.
		ThumbNail.getDimensionByImageString("bm90IGFuIGltYWdl");
	}
}
