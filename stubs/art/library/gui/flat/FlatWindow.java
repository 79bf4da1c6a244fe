// Stands in for the art.library GUI library: a frame with a button menu above its content.
package art.library.gui.flat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class FlatWindow extends JFrame {

	private final FlatPanel menu = new FlatPanel();

	public FlatWindow(String title) {
		super(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		menu.setLayout(new FlowLayout(FlowLayout.LEFT));
		getContentPane().add(menu, BorderLayout.NORTH);
	}

	public void addButtonSeparator() {
		JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
		separator.setPreferredSize(new java.awt.Dimension(2, 24));
		menu.add(separator);
	}

	public void addButtonMenu(Component... components) {
		for (Component component : components) menu.add(component);
		menu.revalidate();
	}

	public void removeComponentMenu(Component... components) {
		for (Component component : components) menu.remove(component);
		while (menu.getComponentCount() > 0 && menu.getComponent(menu.getComponentCount() - 1) instanceof JSeparator)
			menu.remove(menu.getComponentCount() - 1);
		menu.revalidate();
		menu.repaint();
	}
}
