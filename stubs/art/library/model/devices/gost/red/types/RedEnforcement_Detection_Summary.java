// Stands in for the art.library device model: the summary of a detection.
package art.library.model.devices.gost.red.types;

import java.io.Serializable;

public class RedEnforcement_Detection_Summary implements Serializable {
}
