// Stands in for the art.library GUI library: a split pane that keeps a proportional divider location until it has a size.
package art.library.gui.flat;

import javax.swing.JSplitPane;

public class FlatSplitPane extends JSplitPane {

	private Double proportion;

	public FlatSplitPane() {
	}

	public FlatSplitPane(int orientation) {
		super(orientation);
	}

	public void setOneTouchExpandable() {
		setOneTouchExpandable(true);
	}

	@Override
	public void setDividerLocation(double proportionalLocation) {
		proportion = proportionalLocation;
		revalidate();
	}

	@Override
	public void doLayout() {
		if (proportion != null && getWidth() > 0 && getHeight() > 0) {
			super.setDividerLocation(proportion);
			proportion = null;
		}
		super.doLayout();
	}
}
