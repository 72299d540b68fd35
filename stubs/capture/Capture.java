// Stand-in for the website capture program: draws a placeholder picture naming the URL (see capture.sh).
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class Capture {

	/** @param args the URL, the image file; exit 1 when the type of the file's extension can't be written */
	public static void main(String[] args) throws Exception {
		String name = args[1];
		String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 400, 300);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, 399, 299);
		g.drawString(args[0], 10, 150);
		g.dispose();
		if (!ImageIO.write(image, type, new File(name))) {
			System.err.println("no writer for " + type);
			System.exit(1);
		}
	}
}
