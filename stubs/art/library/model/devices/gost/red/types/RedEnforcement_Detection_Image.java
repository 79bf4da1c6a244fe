// Stands in for the art.library device model: an image of a detection.
package art.library.model.devices.gost.red.types;

import java.io.Serializable;

public class RedEnforcement_Detection_Image implements Serializable {

	public String name;
	public String format;
	public byte[] data;
}
