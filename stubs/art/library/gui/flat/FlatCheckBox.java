// Stands in for the art.library GUI library: a check box with no listener of its own.
package art.library.gui.flat;

import javax.swing.JCheckBox;

public class FlatCheckBox extends JCheckBox {
}
