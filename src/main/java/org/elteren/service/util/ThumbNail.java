package org.elteren.service.util;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;

/**
 * Thumbnails of work and user images, as Base64 PNG strings (no {@code data:} prefix).
 */
public final class ThumbNail {

	private ThumbNail() {
	}

	/**
	 * Reads an image file and returns it as Base64 PNG, scaled down (keeping its proportions) so
	 * that neither side exceeds maxSize. Smaller images keep their size.
	 *
	 * @param file image file (any format ImageIO reads: PNG, JPEG, GIF, BMP)
	 * @param maxSize the longest side allowed, in pixels
	 * @return Base64 PNG, or null for no file (the image is removed)
	 * @throws ImageNotFoundException if the file is missing or not an image
	 */
	public static String getBase64(File file, int maxSize) throws ImageNotFoundException {
		if (file == null) {
			return null;
		}
		if (!file.isFile()) {
			throw new ImageNotFoundException("Image file not found: " + file);
		}
		BufferedImage image;
		try {
			image = ImageIO.read(file);
		} catch (IOException e) {
			throw new ImageNotFoundException("Image not readable: " + file, e);
		}
		if (image == null) {
			throw new ImageNotFoundException("Not an image: " + file);
		}
		if (image.getWidth() > maxSize || image.getHeight() > maxSize) {
			image = scale(image, maxSize);
		}
		return toBase64(image);
	}

	/**
	 * @param base64 a Base64 image
	 * @return its width and height
	 * @throws ImageNotFoundException if the string is blank or not an image
	 */
	public static Dimension getDimensionByImageString(String base64) throws ImageNotFoundException {
		BufferedImage image = decode(base64);
		return new Dimension(image.getWidth(), image.getHeight());
	}

	/**
	 * Scales a Base64 image, keeping its proportions, so that its longer side is size pixels.
	 *
	 * @param base64 a Base64 image
	 * @param size the longer side wanted, in pixels (at least 1)
	 * @return Base64 PNG
	 * @throws ImageNotFoundException if the string is blank or not an image
	 */
	public static String getResizedImageString(String base64, int size) throws ImageNotFoundException {
		return toBase64(scale(decode(base64), size));
	}

	private static BufferedImage decode(String base64) throws ImageNotFoundException {
		if (base64 == null || base64.trim().isEmpty()) {
			throw new ImageNotFoundException("No image");
		}
		String data = base64.trim();
		int comma = data.indexOf(',');
		if (data.startsWith("data:") && comma > 0) {
			data = data.substring(comma + 1);
		}
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(data)));
			if (image == null) {
				throw new ImageNotFoundException("Not an image");
			}
			return image;
		} catch (IOException e) {
			throw new ImageNotFoundException("Image not readable", e);
		}
	}

	private static BufferedImage scale(BufferedImage image, int size) {
		int target = Math.max(1, size);
		int w = image.getWidth();
		int h = image.getHeight();
		double ratio = (double) target / Math.max(w, h);
		int nw = Math.max(1, (int) Math.round(w * ratio));
		int nh = Math.max(1, (int) Math.round(h * ratio));
		BufferedImage result = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, nw, nh, null);
		} finally {
			g.dispose();
		}
		return result;
	}

	private static String toBase64(BufferedImage image) throws ImageNotFoundException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new ImageNotFoundException("Image not writable", e);
		}
		return Base64.encodeBase64String(out.toByteArray());
	}
}
