// Stands in for the art.library device model: an access calendar.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;

public class Access_Calendar implements Serializable {

	public int identifier;
	public String name;
}
