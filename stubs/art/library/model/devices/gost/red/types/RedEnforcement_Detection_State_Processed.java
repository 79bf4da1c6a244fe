// Stands in for the art.library device model: the processing of a violation.
package art.library.model.devices.gost.red.types;

import java.io.Serializable;

public class RedEnforcement_Detection_State_Processed implements Serializable {

	public long timestamp;
	public String user;
}
