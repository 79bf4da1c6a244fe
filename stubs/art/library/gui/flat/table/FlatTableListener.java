// Stands in for the art.library GUI library: what a flat table reports to its listeners.
package art.library.gui.flat.table;

import java.awt.event.KeyEvent;

public abstract class FlatTableListener {

	public void selection(Object[] selection) {
	}

	public void doubleClick(Object[] selection) {
	}

	public void add(int rowIndex) {
	}

	public void delete(Object[] records, KeyEvent keyEvent) {
	}

	public void modified(Object object) {
	}

	public void button(Object buttonClicked, Object[] records) {
	}
}
