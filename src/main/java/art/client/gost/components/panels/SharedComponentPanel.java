package art.client.gost.components.panels;

import art.library.gui.flat.FlatPanel;

/**
 * A panel that shares its components with others, and takes them when it is selected.
 */
@SuppressWarnings("serial")
public abstract class SharedComponentPanel extends FlatPanel {

	public abstract void selected();
}
