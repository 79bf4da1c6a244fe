/*
 * Panels laid out as a border layout, with helpers that place a component in the centre or south,
 * wrap a component or this panel in a new panel, and set a raised border on chosen sides. The
 * border helpers change this same panel and return it, so calls can be chained, as in
 * getPanelWith(button).withTopBorder().
 */
package art.client.GUI.components;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTitle;

import java.awt.BorderLayout;
import java.awt.Component;

public class ArticFlatPanel extends FlatPanel {

	public ArticFlatPanel() {
		setLayout(new BorderLayout());
	}

	public void setCenterComponent(Component component) {
		add(component, BorderLayout.CENTER);
	}

	public void setSouthComponent(Component component) {
		add(component, BorderLayout.SOUTH);
	}

	public ArticFlatPanel getPanelWith(Component component) {
		ArticFlatPanel panel = new ArticFlatPanel();
		panel.setCenterComponent(component);
		return panel;
	}

	public ArticFlatPanel getPanelWithTitle(String title) {
		// This panel goes in the centre of a new panel, with a title of size 28 above it; the new
		// panel is the one to add to a parent.
		ArticFlatPanel panel = getPanelWith(this);
		panel.add(new FlatTitle(title, 28), BorderLayout.NORTH);
		return panel;
	}

	/**
	 * The arguments are in the order top, left, bottom, right, so withRightBorder sets only the
	 * last one.
	 */
	private ArticFlatPanel withBorders(int top, int left, int bottom, int right) {
		setRaisedBorder(top, left, bottom, right);
		return this;
	}

	public ArticFlatPanel withTopBorder() {
		return withBorders(1, 0, 0, 0);
	}

	public ArticFlatPanel withBottomBorder() {
		return withBorders(0, 0, 1, 0);
	}

	public ArticFlatPanel withRightBorder() {
		return withBorders(0, 0, 0, 1);
	}

	public ArticFlatPanel withLeftBorder() {
		return withBorders(0, 1, 0, 0);
	}

	public ArticFlatPanel withLeftAndRightBorders() {
		return withBorders(0, 1, 0, 1);
	}
}
