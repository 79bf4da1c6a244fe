// Stands in for the art.library GUI library: a plain panel.
package art.library.gui.flat;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class FlatPanel extends JPanel {

	public void setRaisedBorder(int top, int left, int bottom, int right) {
		setBorder(BorderFactory.createMatteBorder(top, left, bottom, right, Color.GRAY));
	}
}
