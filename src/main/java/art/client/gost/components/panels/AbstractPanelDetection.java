/*
 * Shows and edits one detection of a device. The subclass supplies the detection panel and says
 * how to fill, validate and serialise it. This class builds the button row when the panel is first
 * shown and keeps the loaded detection apart from a cloned copy that the fields edit. When Save is
 * pressed, it sends that copy with setDetection. After a save the server accepts, the detection is
 * fetched again and the change listener gets the fresh copy.
 */
package art.client.gost.components.panels;

import art.client.gost.Gost;
import art.client.gost.interfaces.IDetectionState;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToggleButton;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * A detection of a device: shows a copy of it, lets a person edit that copy, and sends the changes to the server.
 * @param <D> the device
 * @param <T> the detection
 * @param <S> the detection's summary
 */
@SuppressWarnings("serial")
public abstract class AbstractPanelDetection<D extends Device, T, S> extends FlatPanel {

	protected final D device;
	protected final IDetectionState[] states;
	/**
	 * Extra parameters sent with every save, keyed by name. Adding one whose name is already
	 * present replaces it, and they go out in the order they were first added.
	 */
	private final Map<String, InteropParameter> parameters = new LinkedHashMap<>();
	private final FlatToggleButton buttonEdit = new FlatToggleButton(Gost.getMessage("&Edit"));
	private final FlatButton buttonSave = new FlatButton(Gost.getMessage("&Save"));
	private final FlatLabel labelToast = new FlatLabel(" ");
	/**
	 * A do-nothing default, so save can call the listener whether or not one was set.
	 */
	private Consumer<T> changeListener = detection -> {};
	private T original;
	private T currentDetection;

	public AbstractPanelDetection(D device, T detection, IDetectionState[] states) {
		this.device = device;
		this.original = detection;
		this.states = states;
	}

	/**
	 * The panel is built once it is shown, when the fields of the subclass are set.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		// After the first build, currentDetection holds a copy, so showing the panel again does
		// not add a second button row and detection panel.
		if (currentDetection != null) {
			return;
		}
		FlatPanel panelButtons = new FlatPanel();
		panelButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelButtons.add(buttonEdit);
		panelButtons.add(buttonSave);
		panelButtons.add(labelToast);
		buttonEdit.addActionListener(evt -> setEditMode(buttonEdit.isSelected()));
		buttonSave.addActionListener(evt -> save());
		setLayout(new BorderLayout());
		add(panelButtons, BorderLayout.NORTH);
		// getDetectionPanel is called only here, after the subclass constructor has finished, so
		// it may use the subclass's fields.
		add(getDetectionPanel(), BorderLayout.CENTER);
		reload(original);
	}

	private void setEditMode(boolean value) {
		edit(value);
		buttonSave.setEnabled(value);
	}

	public void setChangeListener(Consumer<T> changeListener) {
		this.changeListener = changeListener;
	}

	/** The copy being edited */
	public T getCurrentDetection() {
		return currentDetection;
	}

	/** A fresh copy of the detection as loaded */
	@SuppressWarnings("unchecked")
	public T getCloneFromOriginal() {
		return (T) Serialization.clone(original);
	}

	public void addParameter(InteropParameter parameter) {
		parameters.put(parameter.name, parameter);
	}

	public void removeParameter(String name) {
		parameters.remove(name);
	}

	public Optional<InteropParameter> getParameter(String name) {
		return Optional.ofNullable(parameters.get(name));
	}

	/** Loads the detection again from the server, and shows it */
	@SuppressWarnings("unchecked")
	public void reload(T detection) {
		// Kept as the fallback: if the server call fails or returns null, the detection passed in
		// is the one shown.
		original = detection;
		try {
			InteropParameters interopParameters = Gost.getConfiguration().getSessionParameters("getDetection");
			interopParameters.addParameter(new InteropParameter("number", String.valueOf(getDetectionIdentifier(detection))));
			Object loaded = device.invoke("art", interopParameters).getResponse();
			if (loaded != null) {
				original = (T) loaded;
			}
		} catch (Exception ex) {
			showToastError(ex.getMessage());
		}
		// The fields edit a serialised clone, so the original stays as loaded until the next
		// reload.
		currentDetection = getCloneFromOriginal();
		reloadPanel(currentDetection);
		// Applies the Edit toggle's current state again to the freshly filled fields and to Save.
		setEditMode(buttonEdit.isSelected());
	}

	private void save() {
		// Nothing is sent while a rule is broken; the first message is shown instead.
		Optional<String> error = validateChanges(currentDetection);
		if (error.isPresent()) {
			showToastError(error.get());
			return;
		}
		try {
			InteropParameters interopParameters = Gost.getConfiguration().getSessionParameters("setDetection");
			interopParameters.addParameter(new InteropParameter("number", String.valueOf(getDetectionIdentifier(currentDetection))));
			// These are added after the session parameters and the number, in the map's order.
			parameters.values().forEach(interopParameters::addParameter);
			interopParameters.addBodycontent(getBodyContent());
			// Only a response of Boolean.TRUE counts as saved; false, null or any other value is a
			// failure.
			if (Boolean.TRUE.equals(device.invoke("art", interopParameters).getResponse())) {
				// Fetches the saved detection back, which replaces currentDetection before the
				// listener receives it.
				reload(currentDetection);
				showToastInfo(Gost.getMessage("Detection saved"));
				changeListener.accept(currentDetection);
			} else {
				showToastError(Gost.getMessage("Detection cannot be saved"));
			}
		} catch (Exception ex) {
			showToastError(ex.getMessage());
		}
	}

	public void showToastInfo(String message) {
		labelToast.setForeground(new Color(0, 128, 0));
		labelToast.setText(message);
	}

	public void showToastError(String message) {
		labelToast.setForeground(Color.RED);
		labelToast.setText(message);
	}

	public FlatPanel getPanelWithBorders(Component component, int top, int left, int bottom, int right) {
		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());
		panel.add(component, BorderLayout.CENTER);
		panel.setRaisedBorder(top, left, bottom, right);
		return panel;
	}

	protected abstract void edit(boolean value);

	protected abstract void reloadPanel(T detection);

	protected abstract Component getDetectionPanel();

	protected abstract Object getBodyContent();

	protected abstract long getDetectionIdentifier(T detection);

	/** The message of the first rule the changes break, if any */
	protected abstract Optional<String> validateChanges(T detection);

	public abstract void reloadSummary(S detectionSummary);
}
