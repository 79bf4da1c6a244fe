// Stands in for the art.library device model: where and when an access contract holds.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;

public class Access_Contract_Profile implements Serializable {

	public String device;
	public int calendar;
	public long commencement;
	public long expiration;
}
