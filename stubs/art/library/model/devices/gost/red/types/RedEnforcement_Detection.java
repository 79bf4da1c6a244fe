// Stands in for the art.library device model: a red-light detection, with its states, the last one current.
package art.library.model.devices.gost.red.types;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

import art.library.model.devices.gost.red.RedEnforcement;

public class RedEnforcement_Detection implements Serializable {

	public long number;
	public RedEnforcement device;
	public long timestamp;
	public RedEnforcement_Detection_Vehicle vehicle;
	public List<RedEnforcement_Detection_Image> images = new ArrayList<>();
	public List<RedEnforcement_Detection_State> states = new ArrayList<>();

	public RedEnforcement_Detection_State getLastState() {
		return states.get(states.size() - 1);
	}
}
