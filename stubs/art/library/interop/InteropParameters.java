// Stands in for the art.library interop: the parameters and the body of a call to the server.
package art.library.interop;

import java.util.ArrayList;
import java.util.List;

public class InteropParameters {

	public final List<InteropParameter> parameters = new ArrayList<>();
	public Object body;

	public void addParameter(InteropParameter parameter) {
		parameters.add(parameter);
	}

	public void addBodycontent(Object body) {
		this.body = body;
	}

	/** The value of the last parameter of that name, or null */
	public String getParameterValue(String name) {
		String value = null;
		for (InteropParameter parameter : parameters) {
			if (parameter.name.equals(name)) value = parameter.value;
		}
		return value;
	}
}
