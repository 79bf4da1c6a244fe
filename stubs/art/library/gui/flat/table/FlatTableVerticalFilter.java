// Stands in for the art.library GUI library: a table of objects, one row each, in the columns of tableData.
package art.library.gui.flat.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import art.library.gui.flat.FlatLook;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.Model.TableDataColumn;

public class FlatTableVerticalFilter extends FlatPanel {

	public final Model tableData = new Model();
	public final JTable table = new JTable(tableData);
	private final List<FlatTableListener> listeners = new ArrayList<>();
	private FlatLook look;

	public void initialise() {
		tableData.fireTableStructureChanged();
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
				TableDataColumn data = tableData.visibleColumns().get(column);
				if (data.render != null) return data.render.getTableCellRendererComponent(table, value, selected, focus, row, column);
				if (data.dateTime && value != null) value = ((Long) value) == 0 ? "" : format.format(value);
				return super.getTableCellRendererComponent(table, value, selected, focus, row, column);
			}
		});
		table.setAutoCreateRowSorter(false);
		table.getSelectionModel().addListSelectionListener(evt -> {
			if (!evt.getValueIsAdjusting()) {
				Object[] selection = getSelectedData();
				listeners.forEach(listener -> listener.selection(selection));
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void addFlatTableListener(FlatTableListener listener) {
		listeners.add(listener);
	}

	public void allowEditing(boolean allow) {
	}

	public void setEditable(boolean editable) {
	}

	public void clearSelection() {
		table.clearSelection();
	}

	public Object[] getSelectedData() {
		return java.util.Arrays.stream(table.getSelectedRows()).mapToObj(tableData::getRow).toArray();
	}

	public FlatLook getLook() {
		return look == null ? look = new FlatLook(table) : look;
	}
}
