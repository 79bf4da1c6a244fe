/*
 * Edits one access contract. The constructor fills the type, device and calendar choices from the
 * server and the shared model, and lays out a form with a Save button and a result line below it.
 * reloadSummary fetches the full contract for a summary and passes it to reloadContract, which
 * copies it into the fields. save copies the fields back into that same contract object and sends
 * it to the server. The panel starts blank and disabled until edit(true) is called.
 */
package art.client.gost.components.accessprofiles.contracts;

import art.client.GUI.components.ArticFlatPanel;
import art.client.gost.Gost;
import art.client.gost.components.windows.WindowAccessProfiles;
import art.client.gost.interfaces.IGostPanel;
import art.client.gost.invokes.InvokesAccessProfiles;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.gost.access.AccessEnforcement;
import art.library.model.devices.gost.types.permissions.Access_Calendar;
import art.library.model.devices.gost.types.permissions.Access_Contract;
import art.library.model.devices.gost.types.permissions.Access_Contract_Profile;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;

import java.util.Date;
import java.util.stream.Stream;

/**
 * Shows one contract, loaded from the server, and saves the changes a person makes to it.
 */
public class AccessProfilescontractsPanelEdition extends ArticFlatPanel implements IGostPanel {

	private final FlatTableInput tableInput = new FlatTableInput(150);
	private final FlatComboBox comboTypes = new FlatComboBox();
	private final FlatTextField textFieldNIFCIF = new FlatTextField();
	private final FlatComboBox comboDevices = new FlatComboBox();
	private final FlatTextField textFieldPlate = new FlatTextField();
	private final FlatComboBox comboCalendars = new FlatComboBox();
	private final FlatDatePicker pickerCommencement = new FlatDatePicker((byte) 0, 2, true, false);
	private final FlatDatePicker pickerExpiration = new FlatDatePicker((byte) 0, 2, true, false);
	private final FlatButton buttonSave = new FlatButton(Gost.getMessage("&Save"));
	private final FlatLabel labelResult = new FlatLabel(" ");
	/**
	 * Loaded once, when the panel is built; a failed call leaves no calendars. The combo lists
	 * their names in this array's order, so a combo index is also an index into this array.
	 */
	private final Access_Calendar[] calendars = InvokesAccessProfiles.listCalendarsNoException(WindowAccessProfiles.serverAccess).orElse(new Access_Calendar[0]);
	private Access_Contract contract;

	public AccessProfilescontractsPanelEdition() {
		// Field initialisers have already run at this point, so calendars is filled before the
		// calendar combo reads it.
		comboTypes.addItems(InvokesAccessProfiles.listContractTypesNoException(WindowAccessProfiles.serverAccess).orElse(new String[0]));
		comboDevices.addItems(Shared.model.modelDevices.getDevicesListRead(AccessEnforcement.class.getName()).toArray());
		comboCalendars.addItems(Stream.of(calendars).map(calendar -> calendar.name).toArray());
		tableInput.addComponent(Gost.getMessage("Type"), comboTypes);
		tableInput.addComponent(Gost.getMessage("NIF/CIF"), textFieldNIFCIF);
		tableInput.addComponent(Gost.getMessage("Device"), comboDevices);
		tableInput.addComponent(Gost.getMessage("Plate"), textFieldPlate);
		tableInput.addComponent(Gost.getMessage("Calendar"), comboCalendars);
		tableInput.addComponent(Gost.getMessage("Commencement"), pickerCommencement);
		tableInput.addComponent(Gost.getMessage("Expiration"), pickerExpiration);
		buttonSave.addActionListener(evt -> save());
		setCenterComponent(tableInput.getScrollPane());
		ArticFlatPanel panelSave = getPanelWith(buttonSave);
		panelSave.setSouthComponent(labelResult);
		setSouthComponent(panelSave.withTopBorder());
		// Starts with blank fields, both pickers at the current time, and every input and Save
		// disabled.
		reloadContract(null);
		edit(false);
	}

	@Override
	public void edit(boolean value) {
		ArticSwingUtils.getAllComponents(tableInput).forEach(com -> com.setEnabled(value));
		buttonSave.setEnabled(value);
	}

	/** Shows the contract, or blank fields for null */
	public void reloadContract(Access_Contract contract) {
		// This is the object that save later changes in place and sends.
		this.contract = contract;
		boolean blank = contract == null;
		comboTypes.setSelectedItem(blank ? null : contract.type);
		textFieldNIFCIF.setText(blank ? "" : contract.nifcif);
		comboDevices.setSelectedItem(blank ? null : Shared.model.modelDevices.getDevice(contract.profile.device));
		textFieldPlate.setText(blank ? "" : contract.plate);
		// Cleared first, so a contract whose calendar identifier matches none of the loaded
		// calendars shows no calendar rather than the previous one.
		comboCalendars.setSelectedIndex(-1);
		for (int i = 0; !blank && i < calendars.length; i++) {
			if (calendars[i].identifier == contract.profile.calendar) comboCalendars.setSelectedIndex(i);
		}
		pickerCommencement.setValue(new Date(blank ? System.currentTimeMillis() : contract.profile.commencement));
		pickerExpiration.setValue(new Date(blank ? System.currentTimeMillis() : contract.profile.expiration));
		labelResult.setText(" ");
	}

	/** Loads the summary's contract from the server; null clears the panel */
	public void reloadSummary(Access_Contract_Summary summary) {
		// A summary whose contract the server fails to return also gives null, and so a blank
		// panel.
		reloadContract(summary == null ? null : InvokesAccessProfiles.getContractNoException(WindowAccessProfiles.serverAccess, summary.identifier).orElse(null));
	}

	private void save() {
		// With no contract loaded, Save does nothing, even if the fields were filled in by hand.
		if (contract == null) {
			return;
		}
		if (contract.profile == null) {
			contract.profile = new Access_Contract_Profile();
		}
		contract.type = (String) comboTypes.getSelectedItem();
		contract.nifcif = textFieldNIFCIF.getText();
		contract.plate = textFieldPlate.getText();
		Device device = (Device) comboDevices.getSelectedItem();
		contract.profile.device = device == null ? null : device.getIdentifier();
		int calendar = comboCalendars.getSelectedIndex();
		// With no calendar selected, identifier 0 is stored; otherwise the combo index picks the
		// calendar, so index 2 saves calendars[2].identifier.
		contract.profile.calendar = calendar < 0 ? 0 : calendars[calendar].identifier;
		// Both dates are stored as milliseconds since the epoch, the same unit that reloadContract
		// reads back.
		contract.profile.commencement = pickerCommencement.getTime().getTime();
		contract.profile.expiration = pickerExpiration.getTime().getTime();
		// The contract keeps the new values even when the server refuses them; only the label
		// tells the two cases apart.
		boolean saved = InvokesAccessProfiles.setContractNoException(WindowAccessProfiles.serverAccess, contract);
		labelResult.setText(Gost.getMessage(saved ? "Contract saved" : "Contract cannot be saved"));
	}

	@Override
	public void selected() {
	}

	@Override
	public void deselected() {
	}
}
