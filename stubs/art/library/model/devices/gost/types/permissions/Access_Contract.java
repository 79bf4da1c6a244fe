// Stands in for the art.library device model: an access contract.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;

public class Access_Contract implements Serializable {

	public long identifier;
	public String type;
	public String nifcif;
	public String plate;
	public Access_Contract_Profile profile;
}
