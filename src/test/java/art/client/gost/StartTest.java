/*
 * Starts the program once and checks that it shows one window holding the contracts screen and
 * another holding the detections table.
 */
package art.client.gost;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import art.client.gost.components.accessprofiles.contracts.AccesProfilesContracts;
import art.client.gost.components.windows.WindowAccessProfiles;
import art.client.gost.devices.redenforcement.TableRedEnforcementDetection;
import art.library.gui.flat.FlatWindow;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void mainOpensTheContractsAndTheDetectionsWindows() throws Exception {
		Ui.start();
		// window throws when no showing window matches, so a missing screen fails here.
		assertNotNull(Ui.window(w -> w instanceof WindowAccessProfiles && !Ui.all(w, AccesProfilesContracts.class).isEmpty()));
		assertNotNull(Ui.window(w -> w instanceof FlatWindow && !Ui.all(w, TableRedEnforcementDetection.class).isEmpty()));
	}
}
