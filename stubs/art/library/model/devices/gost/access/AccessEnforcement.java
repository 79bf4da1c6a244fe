// Stands in for the art.library device model: an access-enforcement device.
package art.library.model.devices.gost.access;

import art.library.model.devices.Device;

public class AccessEnforcement extends Device {

	public AccessEnforcement(String identifier, String location) {
		super(identifier, location);
	}
}
