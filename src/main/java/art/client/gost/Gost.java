/*
 * Starts the client. It builds the server device, asks it for the list of devices, and stores them
 * in the shared model before any window opens, because the windows read that list. Then, on the
 * Swing event thread, it opens the access-profiles window and a window of red-light detections
 * split in two. Messages go through getMessage, and every server call takes its operation and user
 * from the one shared configuration.
 */
package art.client.gost;

import art.client.gost.components.windows.WindowAccessProfiles;
import art.client.gost.devices.redenforcement.TableRedEnforcementDetection;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatWindow;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.model.devices.Device;

import javax.swing.SwingUtilities;

public class Gost {

	private static final Configuration configuration = new Configuration();

	/** The message table: the English text is the key, and is its own message */
	public static String getMessage(String text) {
		return text;
	}

	public static Configuration getConfiguration() {
		return configuration;
	}

	public static class Configuration {

		/**
		 * The gost.user system property names the user; when it is not set, the operating-system
		 * account name is used.
		 */
		private final String user = System.getProperty("gost.user", System.getProperty("user.name"));

		/** Fresh parameters naming the operation and the session's user */
		public InteropParameters getSessionParameters(String operation) {
			InteropParameters parameters = new InteropParameters();
			parameters.addParameter(new InteropParameter("operation", operation));
			parameters.addParameter(new InteropParameter("user", user));
			return parameters;
		}
	}

	public static void main(String[] args) throws Exception {
		WindowAccessProfiles.serverAccess = new Device("server", getMessage("Traffic server"));
		// The getDevices reply must hold Device objects; any other type fails at the cast before a
		// window opens.
		for (Object device : WindowAccessProfiles.serverAccess.invoke("art", configuration.getSessionParameters("getDevices")).getValue())
			Shared.model.modelDevices.devices.add((Device) device);
		SwingUtilities.invokeLater(() -> {
			new WindowAccessProfiles();
			FlatWindow windowDetections = new FlatWindow(getMessage("Red light enforcement detections"));
			FlatSplitPane split = new FlatSplitPane();
			// Selecting a single detection puts its panel on the right; any other selection hands
			// null, and a blank panel takes its place.
			split.setLeftComponent(new TableRedEnforcementDetection(panel -> split.setRightComponent(panel != null ? panel : new FlatPanel())));
			split.setRightComponent(new FlatPanel());
			split.setDividerLocation(500);
			windowDetections.add(split);
			windowDetections.setSize(1400, 850);
			windowDetections.setVisible(true);
		});
	}
}
