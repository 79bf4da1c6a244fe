/*
 * Fetches one page of red-light detections for a fixed set of devices with a single getDetections
 * call, and records the page count the server returns.
 */
package art.client.gost.devices.redenforcement;

import art.client.gost.Gost;
import art.client.gost.controllers.AbstractPaginationController;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.model.devices.Device;
import art.library.model.devices.gost.red.RedEnforcement;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Asks the red-light enforcement devices for a page of their detections, newest first.
 */
public class PaginationControllerRedEnforcement extends AbstractPaginationController {

	private final List<Device> devices;

	/**
	 * @param device : the selected device, or null for every red-light device of the list
	 * @param devices : the devices
	 */
	public PaginationControllerRedEnforcement(Device device, List<Device> devices) {
		// A selected device is used alone, whatever its type; otherwise only the RedEnforcement
		// devices of the list are kept.
		this.devices = device != null ? List.of(device) : devices.stream().filter(RedEnforcement.class::isInstance).toList();
	}

	@Override
	public Object[] getPage(long page, List<InteropParameter> parameters) throws Exception {
		// Reset first, so an empty device list or a failed call leaves a count of 0.
		pages = 0;
		if (devices.isEmpty()) {
			return new Object[0];
		}
		InteropParameters interopParameters = Gost.getConfiguration().getSessionParameters("getDetections");
		parameters.forEach(interopParameters::addParameter);
		interopParameters.addParameter(new InteropParameter("devices", devices.stream().map(Device::getIdentifier).collect(Collectors.joining(","))));
		// Page 3 starts at row 30 and asks for 10 rows.
		interopParameters.addParameter(new InteropParameter("offset", String.valueOf(page * LIMIT)));
		interopParameters.addParameter(new InteropParameter("limit", String.valueOf(LIMIT)));
		// The call goes to the first device, carrying the whole list in devices; the reply holds
		// the page count at index 0 and the rows at index 1.
		Object[] value = devices.get(0).invoke("art", interopParameters).getValue();
		pages = (Long) value[0];
		return (Object[]) value[1];
	}
}
