// Stands in for the art.library device model: what the camera read of a vehicle.
package art.library.model.devices.gost.red.types;

import java.io.Serializable;

public class RedEnforcement_Detection_Neural implements Serializable {

	public String plate;
	public double plateConfidence;
	public long trafficLightTime;
	public String country;
}
