// Stands in for the art.library GUI library: a label.
package art.library.gui.flat;

import javax.swing.JLabel;

public class FlatLabel extends JLabel {

	private FlatLook look;

	public FlatLabel() {
	}

	public FlatLabel(String text) {
		super(text);
	}

	public FlatLook getLook() {
		return look == null ? look = new FlatLook(this) : look;
	}

	@Override
	public void revalidate() {
		if (look != null) look.apply(this);
		super.revalidate();
	}
}
