/*
 * Holds one process-wide model whose device list every screen reads.
 */
package art.client.models;

import art.library.model.devices.Device;

import java.util.ArrayList;
import java.util.List;

/** The client's model, shared by every screen */
public class Shared {

	public static final Shared model = new Shared();

	public final ModelDevices modelDevices = new ModelDevices();

	public static class ModelDevices {

		public final List<Device> devices = new ArrayList<>();

		/**
		 * The first device with an equal identifier wins; null when none matches.
		 */
		public Device getDevice(String identifier) {
			return devices.stream().filter(device -> device.getIdentifier().equals(identifier)).findFirst().orElse(null);
		}

		/**
		 * Compares the exact runtime class name, so subclasses are left out; the list returned is
		 * unmodifiable.
		 */
		public List<Device> getDevicesListRead(String className) {
			return devices.stream().filter(device -> device.getClass().getName().equals(className)).toList();
		}
	}
}
