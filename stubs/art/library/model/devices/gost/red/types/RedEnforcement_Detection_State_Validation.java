// Stands in for the art.library device model: the revision of a detection.
package art.library.model.devices.gost.red.types;

import java.io.Serializable;

public class RedEnforcement_Detection_State_Validation implements Serializable {

	public long timestamp;
	public String user;
	public String policeLicense;
	public String policeUnit;
}
