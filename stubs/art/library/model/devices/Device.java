// Stands in for the art.library device model: a device of the traffic server, reached through invoke.
package art.library.model.devices;

import java.io.Serializable;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import trafficserver.TrafficServer;

public class Device implements Serializable {

	public final String identifier;
	public final String location;

	public Device(String identifier, String location) {
		this.identifier = identifier;
		this.location = location;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String toString() {
		return location;
	}

	/** Calls the server, here the stand-in in the same process, with the operation named in the parameters */
	public InteropResponse invoke(String application, InteropParameters parameters) throws Exception {
		return TrafficServer.invoke(this, parameters);
	}
}
