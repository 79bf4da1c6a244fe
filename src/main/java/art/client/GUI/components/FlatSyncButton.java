/*
 * A flat button, with or without text, that adds nothing to the flat button.
 */
package art.client.GUI.components;

import art.library.gui.flat.FlatButton;

public class FlatSyncButton extends FlatButton {

	public FlatSyncButton() {
	}

	public FlatSyncButton(String text) {
		super(text);
	}
}
