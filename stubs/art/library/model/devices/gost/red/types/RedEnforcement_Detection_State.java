// Stands in for the art.library device model: one state of a detection and its sections.
package art.library.model.devices.gost.red.types;

import java.io.Serializable;

public class RedEnforcement_Detection_State implements Serializable {

	public long timestamp;
	public short state;
	public RedEnforcement_Detection_Vehicle vehicle;
	public RedEnforcement_Detection_State_Validation revision;
	public RedEnforcement_Detection_State_Discarded discarded;
	public RedEnforcement_Detection_State_Violation violation;
	public RedEnforcement_Detection_State_Sent sent;
	public RedEnforcement_Detection_State_Processed processed;
}
