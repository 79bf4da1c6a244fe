// Stands in for the art.library GUI library: a cell renderer that is handed the raw cell value.
package art.library.gui.flat.table;

import javax.swing.table.TableCellRenderer;

public abstract class FlatCellRender implements TableCellRenderer {

	protected final FlatTableVerticalFilter flatTable;

	public FlatCellRender(FlatTableVerticalFilter flatTable) {
		this.flatTable = flatTable;
	}
}
