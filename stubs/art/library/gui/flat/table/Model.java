// Stands in for the art.library GUI library: the rows and columns of a flat table.
package art.library.gui.flat.table;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class Model extends AbstractTableModel {

	public static class Properties {
		public String sortNameColumn;
		public boolean sortAscendent = true;
	}

	public static class TableDataColumn {
		public final String title;
		public final boolean dateTime;
		public int minWidth = 15;
		public int maxWidth = Integer.MAX_VALUE;
		public boolean visible = true;
		public FlatCellRender render;
		private final Object owner;
		private final String path;

		private TableDataColumn(String title, Object owner, String path, boolean dateTime) {
			this.title = title;
			this.owner = owner;
			this.path = path;
			this.dateTime = dateTime;
		}

		public static TableDataColumn newTableDataColumnAlphanumeric(String title, Object owner, String method, float width, boolean editable, boolean visible, int alignment) {
			return new TableDataColumn(title, owner, method, false);
		}

		public static TableDataColumn newTableDataColumnAlphanumeric(String title, String path, float width, boolean editable, boolean visible, int alignment) {
			return new TableDataColumn(title, null, path, false);
		}

		public static TableDataColumn newTableDataColumnDateTime(String title, String path, float width, boolean editable, boolean visible, int alignment) {
			return new TableDataColumn(title, null, path, true);
		}

		/** The owner's named method of the row, or the row's fields and no-argument methods along the path */
		public Object getValue(Object row) {
			try {
				if (owner != null) {
					Method method = owner.getClass().getDeclaredMethod(path, Object.class);
					method.setAccessible(true);
					return method.invoke(owner, row);
				}
				Object value = row;
				for (String name : path.split("\\.")) {
					if (value == null) return null;
					Field field = findField(value.getClass(), name);
					value = field != null ? field.get(value) : value.getClass().getMethod(name).invoke(value);
				}
				return value;
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(ex);
			}
		}

		private static Field findField(Class<?> type, String name) {
			for (Field field : type.getFields()) {
				if (field.getName().equals(name)) return field;
			}
			return null;
		}
	}

	public final Properties properties = new Properties();
	private final List<TableDataColumn> columns = new ArrayList<>();
	private final List<Object> data = new ArrayList<>();

	public void addTableColumn(TableDataColumn column) {
		columns.add(column);
	}

	public TableDataColumn getColumn(String title) {
		return columns.stream().filter(column -> column.title.equals(title)).findFirst().orElse(null);
	}

	List<TableDataColumn> visibleColumns() {
		return columns.stream().filter(column -> column.visible).toList();
	}

	public void setData(Object[] rows) {
		data.clear();
		data.addAll(List.of(rows));
		java.util.Optional.ofNullable(getColumn(properties.sortNameColumn)).ifPresent(column -> {
			Comparator<Object> order = Comparator.comparing(row -> (Comparable) column.getValue(row), Comparator.nullsFirst(Comparator.naturalOrder()));
			data.sort(properties.sortAscendent ? order : order.reversed());
		});
		fireTableDataChanged();
	}

	public void removeData(Object row) {
		data.remove(row);
		fireTableDataChanged();
	}

	public Object[] getData() {
		return data.toArray();
	}

	Object getRow(int index) {
		return data.get(index);
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return visibleColumns().size();
	}

	@Override
	public String getColumnName(int column) {
		return visibleColumns().get(column).title;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return visibleColumns().get(column).getValue(data.get(row));
	}
}
