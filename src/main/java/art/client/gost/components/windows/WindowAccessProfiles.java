package art.client.gost.components.windows;

import art.client.gost.Gost;
import art.client.gost.components.accessprofiles.contracts.AccesProfilesContracts;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.Device;

/** The window of the access-profile contracts */
public class WindowAccessProfiles extends FlatWindow {

	/** The server every access-profile call goes to */
	public static Device serverAccess;

	public WindowAccessProfiles() {
		super(Gost.getMessage("Access profiles"));
		AccesProfilesContracts contracts = new AccesProfilesContracts();
		add(contracts);
		setSize(1400, 800);
		setVisible(true);
		contracts.selected();
	}
}
