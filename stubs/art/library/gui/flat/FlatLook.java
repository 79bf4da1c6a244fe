// Stands in for the art.library GUI library: the look of a flat component, applied on revalidate().
package art.library.gui.flat;

import java.awt.Color;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class FlatLook {

	public int horizontalAlignment = -1;
	public Font font;
	public boolean opaque;
	public Color colorBackground;
	public Color colorForeground;
	public Font cellFont = UIManager.getFont("Table.font");
	public Font cellFontSelected = cellFont;
	public boolean cellOpaque = true;
	public boolean cellOpaqueSelected = true;
	public Color cellColorBackground = UIManager.getColor("Table.background");
	public Color cellColorForeground = UIManager.getColor("Table.foreground");
	public Color cellColorBackgroundSelected = UIManager.getColor("Table.selectionBackground");
	public Color cellColorForegroundSelected = UIManager.getColor("Table.selectionForeground");

	public FlatLook(JComponent component) {
		font = component.getFont();
		opaque = component.isOpaque();
		colorBackground = component.getBackground();
		colorForeground = component.getForeground();
	}

	public void apply(JComponent component) {
		if (font != null && font != component.getFont()) component.setFont(font);
		component.setOpaque(opaque);
		if (colorBackground != null) component.setBackground(colorBackground);
		if (colorForeground != null) component.setForeground(colorForeground);
		if (horizontalAlignment < 0) return;
		if (component instanceof AbstractButton button) button.setHorizontalAlignment(horizontalAlignment);
		if (component instanceof JLabel label) label.setHorizontalAlignment(horizontalAlignment);
		if (component instanceof JTextField field) field.setHorizontalAlignment(horizontalAlignment);
	}
}
