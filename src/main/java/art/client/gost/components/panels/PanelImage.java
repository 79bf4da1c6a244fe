/*
 * Holds one image and paints it centred, as large as the panel allows without changing its shape;
 * setData decodes bytes into that image.
 */
package art.client.gost.components.panels;

import art.client.gost.Gost;
import art.library.gui.flat.FlatPanel;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Shows an image, scaled to fit the panel.
 */
@SuppressWarnings("serial")
public class PanelImage extends FlatPanel {

	private BufferedImage image;

	/** Shows a JPEG; data that fails to load leaves the panel blank */
	public void setData(byte[] data) throws IOException {
		// Cleared before decoding, so a failure leaves nothing from an earlier image on show.
		setImage(null);
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(data));
		// ImageIO.read returns null when no reader accepts the bytes.
		if (read == null) {
			throw new IOException(Gost.getMessage("Not an image"));
		}
		setImage(read);
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	public BufferedImage getImage() {
		return image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			// The smaller ratio makes both sides fit: a 1600×1200 image in an 800×400 panel scales
			// by 1/3 to 533×400 and is drawn 133 pixels from the left.
			double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
			int width = (int) (image.getWidth() * scale);
			int height = (int) (image.getHeight() * scale);
			g.drawImage(image, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height, null);
		}
	}
}
