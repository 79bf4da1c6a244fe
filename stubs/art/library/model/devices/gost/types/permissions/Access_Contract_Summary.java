// Stands in for the art.library device model: a row of the contracts list.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;

public class Access_Contract_Summary implements Serializable {

	public long identifier;
	public String type;
	public String nifcif;
	public String device;
	public String plate;
	public String calendarName;
	public long commencement;
	public long expiration;
	public long unsubscribe;
}
