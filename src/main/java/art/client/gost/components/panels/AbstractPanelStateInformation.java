/*
 * Base for panels that show one state of a detection as rows of a form. The constructor stores the
 * state first and then calls initialise and updateFields. Both therefore run before the subclass's
 * own constructor body and field initialisers, but they can use getState, tableState and
 * dateFormat, which are already set.
 */
package art.client.gost.components.panels;

import art.client.gost.Gost;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * One section of a detection's state, shown in the rows of tableState.
 */
@SuppressWarnings("serial")
public abstract class AbstractPanelStateInformation<S> extends FlatPanel {

	protected final FlatTableInput tableState = new FlatTableInput(150);
	protected final SimpleDateFormat dateFormat = new SimpleDateFormat(Gost.getMessage("dd/MM/yyyy HH:mm:ss"));
	private final S state;

	public AbstractPanelStateInformation(S state, List<Component> editingFields) {
		this.state = state;
		initialise();
		updateFields();
	}

	public S getState() {
		return state;
	}

	protected abstract void initialise();

	protected abstract void updateFields();

	public abstract String getStateName();

	public abstract long getTimestamp();
}
