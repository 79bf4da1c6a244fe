// Stands in for the art.library GUI library: rows of a name and a value, one below the other.
package art.library.gui.flat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class FlatTableInput extends FlatPanel {

	private final int nameWidth;
	private final Map<String, JComponent[]> rows = new LinkedHashMap<>();
	private JScrollPane scrollPane;
	private int height;

	public FlatTableInput(int nameWidth) {
		this.nameWidth = nameWidth;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	private void addRow(JComponent name, String key, JComponent value, int rowHeight) {
		FlatPanel row = new FlatPanel();
		row.setLayout(new BorderLayout());
		if (value == null) {
			row.add(name, BorderLayout.CENTER);
		} else {
			name.setPreferredSize(new Dimension(nameWidth, rowHeight));
			row.add(name, BorderLayout.WEST);
			row.add(value, BorderLayout.CENTER);
			rows.put(key, new JComponent[] { name, value, row });
		}
		row.setMaximumSize(new Dimension(Integer.MAX_VALUE, rowHeight));
		row.setPreferredSize(new Dimension(nameWidth * 2, rowHeight));
		add(row);
		height += rowHeight;
	}

	public void addTitle(String title) {
		addRow(new FlatTitle(title, 28), null, null, 28);
	}

	public void addTextField(String name, int rowHeight) {
		FlatTextField field = new FlatTextField();
		field.setEditable(false);
		addComponent(name, field, rowHeight);
	}

	public void addNumericTextField(String name, double value, double minimum, int rowHeight) {
		addTextField(name, rowHeight);
		setValue(name, value);
	}

	public void addComponent(String name, JComponent component) {
		addComponent(name, component, 28);
	}

	public void addComponent(String name, JComponent component, int rowHeight) {
		addRow(new FlatLabel(name), name, component, rowHeight);
	}

	public void addCheckBox(String name, String yes, String no) {
		FlatCheckBox checkBox = new FlatCheckBox();
		checkBox.setText(no);
		checkBox.addItemListener(evt -> checkBox.setText(checkBox.isSelected() ? yes : no));
		addComponent(name, checkBox);
	}

	public void addCheckBoxComponent(String name, JComponent component, int rowHeight) {
		FlatCheckBox checkBox = new FlatCheckBox();
		checkBox.setText(name);
		addRow(checkBox, name, component, rowHeight);
	}

	public JComponent getComponentName(String name) {
		return rows.get(name)[0];
	}

	public JComponent getComponentValue(String name) {
		return rows.get(name)[1];
	}

	public void setValue(String name, Object value) {
		if (getComponentValue(name) instanceof JTextComponent field)
			field.setText(value == null ? "" : String.valueOf(value));
	}

	/** Each edit of the field calls the target's method, private ones too, with the field's new text */
	public void setField(String name, Object target, String methodName) {
		JTextComponent field = (JTextComponent) getComponentValue(name);
		field.setEditable(true);
		Method method = null;
		for (Class<?> type = target.getClass(); method == null && type != null; type = type.getSuperclass()) {
			try {
				method = type.getDeclaredMethod(methodName, String.class);
			} catch (NoSuchMethodException ex) {
			}
		}
		Method setter = method;
		setter.setAccessible(true);
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent evt) {
				changedUpdate(evt);
			}

			@Override
			public void removeUpdate(DocumentEvent evt) {
				changedUpdate(evt);
			}

			@Override
			public void changedUpdate(DocumentEvent evt) {
				try {
					setter.invoke(target, field.getText());
				} catch (ReflectiveOperationException ex) {
					throw new IllegalStateException(ex);
				}
			}
		});
	}

	public void setMeasurementUnits(String name, String units, int width, int decimals) {
		FlatLabel label = new FlatLabel(" " + units);
		label.setPreferredSize(new Dimension(width, 0));
		rows.get(name)[2].add(label, BorderLayout.EAST);
	}

	public void setEditable(boolean editable) {
		rows.values().forEach(row -> {
			if (row[1] instanceof JTextComponent field) field.setEditable(editable);
		});
	}

	public JScrollPane getScrollPane() {
		return scrollPane == null ? scrollPane = new JScrollPane(this) : scrollPane;
	}

	/** The height that shows every row, with the scroll pane's border */
	public int getDimensionHeight() {
		java.awt.Insets insets = getScrollPane().getInsets();
		return height + insets.top + insets.bottom;
	}
}
