// Stands in for the art.library GUI library: a button whose text marks its mnemonic with '&'.
package art.library.gui.flat;

import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class FlatButton extends JButton {

	private FlatLook look;

	public FlatButton() {
	}

	public FlatButton(String text) {
		setText(mnemonic(this, text));
	}

	static String mnemonic(AbstractButton button, String text) {
		int index = text.indexOf('&');
		if (index < 0 || index == text.length() - 1) return text;
		button.setMnemonic(text.charAt(index + 1));
		return text.substring(0, index) + text.substring(index + 1);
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
