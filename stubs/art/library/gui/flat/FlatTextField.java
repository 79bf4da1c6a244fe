// Stands in for the art.library GUI library: a text field.
package art.library.gui.flat;

import javax.swing.JTextField;

public class FlatTextField extends JTextField {

	private FlatLook look;

	public FlatLook getLook() {
		return look == null ? look = new FlatLook(this) : look;
	}

	@Override
	public void revalidate() {
		if (look != null) look.apply(this);
		super.revalidate();
	}
}
