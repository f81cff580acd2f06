// Stand-in for Android's android.graphics.Bitmap on the desktop: a picture held in a
// java.awt.image.BufferedImage.
package android.graphics;

import java.awt.image.BufferedImage;

public class Bitmap {

	private final BufferedImage image;

	/**
	 * Android's Bitmap has no public constructor.
	 */
	public Bitmap(BufferedImage image) {
		this.image = image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/**
	 * The colour of pixel (x, y) as ARGB.
	 */
	public int getPixel(int x, int y) {
		return image.getRGB(x, y);
	}
}
