// Stands in for the art.library device model: the page count of a contracts list.
package art.library.model.devices.gost.types.permissions;

import java.io.Serializable;

public class List_Contracts implements Serializable {

	public Long pages;
}
