// Stands in for the art.library device model: a red-light enforcement device.
package art.library.model.devices.gost.red;

import art.library.model.devices.Device;

public class RedEnforcement extends Device {

	public RedEnforcement(String identifier, String location) {
		super(identifier, location);
	}
}
