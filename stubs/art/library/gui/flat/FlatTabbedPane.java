// Stands in for the art.library GUI library: a tabbed pane; its titles never change.
package art.library.gui.flat;

import javax.swing.JTabbedPane;

public class FlatTabbedPane extends JTabbedPane {

	public void allowTitleChange(boolean allow) {
	}
}
