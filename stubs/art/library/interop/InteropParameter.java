// Stands in for the art.library interop: one named parameter of a call to the server.
package art.library.interop;

import java.io.Serializable;

public class InteropParameter implements Serializable {

	public final String name;
	public final String value;

	public InteropParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
