/*
 * Splits an MJPEG byte array into decoded frames and shows one at a time, with Previous and Next
 * buttons and a position label such as 3/12. The buttons and Select frame share the current index;
 * Select frame hands the frame on show to every listener added with addFrameListener.
 */
package art.client.gost.components.panels;

import art.client.gost.Gost;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingConstants;

/**
 * Shows the frames of an MJPEG clip one at a time, and hands the frame on show to its listeners.
 */
@SuppressWarnings("serial")
public class PanelMjpegViewer extends FlatPanel {

	private final PanelImage panelImage = new PanelImage();
	private final FlatLabel labelFrame = new FlatLabel("0/0");
	private final FlatButton buttonFrame = new FlatButton(Gost.getMessage("Select frame"));
	private final List<Consumer<BufferedImage>> listeners = new ArrayList<>();
	private List<BufferedImage> frames = new ArrayList<>();
	private int current;

	public PanelMjpegViewer() {
		FlatButton buttonPrevious = new FlatButton(Gost.getMessage("Previous"));
		FlatButton buttonNext = new FlatButton(Gost.getMessage("Next"));
		labelFrame.setHorizontalAlignment(SwingConstants.CENTER);
		buttonPrevious.addActionListener(evt -> showFrame(current - 1));
		buttonNext.addActionListener(evt -> showFrame(current + 1));
		buttonFrame.addActionListener(evt -> {
			if (!frames.isEmpty()) listeners.forEach(listener -> listener.accept(frames.get(current)));
		});
		FlatPanel panelButtons = new FlatPanel();
		panelButtons.setLayout(new GridLayout(1, 4));
		panelButtons.add(buttonPrevious);
		panelButtons.add(labelFrame);
		panelButtons.add(buttonNext);
		panelButtons.add(buttonFrame);
		setLayout(new BorderLayout());
		add(panelImage, BorderLayout.CENTER);
		add(panelButtons, BorderLayout.SOUTH);
	}

	/** MJPEG: JPEG frames one after another, each opening with the bytes FF D8 FF; data that fails to load leaves no frame */
	public void setData(byte[] data) throws IOException {
		// Reset before parsing, so a failure part way through leaves no frames and a blank image.
		frames = new ArrayList<>();
		panelImage.setImage(null);
		labelFrame.setText("0/0");
		List<BufferedImage> read = new ArrayList<>();
		int start = -1;
		// Running one step past the end lets i == data.length close the last frame.
		for (int i = 0; i <= data.length; i++) {
			// The test i + 2 < data.length keeps the three-byte check inside the array; each match
			// ends the frame that began at the previous match.
			if (i == data.length || (i + 2 < data.length && data[i] == (byte) 0xFF && data[i + 1] == (byte) 0xD8 && data[i + 2] == (byte) 0xFF)) {
				// Bytes before the first marker belong to no frame and are dropped. With markers
				// at 0 and 5000 in 9000 bytes, the frames are bytes 0 to 4999 and 5000 to 8999.
				if (start >= 0) {
					PanelImage frame = new PanelImage();
					// A frame that fails to decode throws here, and frames stays empty.
					frame.setData(Arrays.copyOfRange(data, start, i));
					read.add(frame.getImage());
				}
				start = i;
			}
		}
		if (read.isEmpty()) {
			throw new IOException(Gost.getMessage("Not a clip"));
		}
		frames = read;
		showFrame(0);
	}

	private void showFrame(int index) {
		// Out-of-range indexes are ignored, so Previous on the first frame and Next on the last do
		// nothing.
		if (index >= 0 && index < frames.size()) {
			current = index;
			panelImage.setImage(frames.get(index));
			labelFrame.setText((index + 1) + "/" + frames.size());
		}
	}

	public void addFrameListener(Consumer<BufferedImage> listener) {
		listeners.add(listener);
	}

	public FlatButton getFrameButton() {
		return buttonFrame;
	}
}
