// Stands in for the art.library GUI library: a bold title of the given height.
package art.library.gui.flat;

import java.awt.Dimension;
import java.awt.Font;

public class FlatTitle extends FlatLabel {

	public FlatTitle(String text, int height) {
		super(text);
		setFont(getFont().deriveFont(Font.BOLD));
		setPreferredSize(new Dimension(0, height));
	}
}
