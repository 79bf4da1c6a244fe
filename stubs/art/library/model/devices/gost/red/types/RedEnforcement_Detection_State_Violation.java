// Stands in for the art.library device model: the violation a detection records.
package art.library.model.devices.gost.red.types;

import java.io.Serializable;

public class RedEnforcement_Detection_State_Violation implements Serializable {

	public String code;
	public String description;
	public boolean penal;
	public String record;
	public long timestamp;
}
