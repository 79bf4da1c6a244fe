// Stands in for the art.library device model: the vehicle of a detection.
package art.library.model.devices.gost.red.types;

import java.io.Serializable;

public class RedEnforcement_Detection_Vehicle implements Serializable {

	public RedEnforcement_Detection_Neural neural;

	public String getPlate() {
		return neural == null ? null : neural.plate;
	}
}
