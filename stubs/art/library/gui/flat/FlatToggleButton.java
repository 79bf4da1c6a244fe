// Stands in for the art.library GUI library: a toggle button whose text marks its mnemonic with '&'.
package art.library.gui.flat;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class FlatToggleButton extends JToggleButton {

	private FlatLook look;

	public FlatToggleButton(String text) {
		setText(FlatButton.mnemonic(this, text));
	}

	public void setIcon(URL url) {
		setIcon(new ImageIcon(url));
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
