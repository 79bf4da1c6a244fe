// Stands in for the art.library GUI library: a combo box that lists its items.
package art.library.gui.flat.combobox;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public class FlatComboBox extends JComboBox<Object> {

	public final List<Object> listItems = new ArrayList<>();

	@Override
	public void addItem(Object item) {
		listItems.add(item);
		super.addItem(item);
	}

	public void addItems(Object[] items) {
		for (Object item : items) addItem(item);
	}

	public void setItems(Object[] items) {
		listItems.clear();
		removeAllItems();
		addItems(items);
	}
}
