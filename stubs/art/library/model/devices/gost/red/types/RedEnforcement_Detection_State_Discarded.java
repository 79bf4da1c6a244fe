// Stands in for the art.library device model: the discard of a detection and its reason.
package art.library.model.devices.gost.red.types;

import java.io.Serializable;

public class RedEnforcement_Detection_State_Discarded implements Serializable {

	public int code;
	public String description;
	public long timestamp;
	public String user;
}
