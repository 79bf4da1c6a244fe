// Stands in for the art.library interop: the server's answer to a call.
package art.library.interop;

public class InteropResponse {

	private final Object response;

	public InteropResponse(Object response) {
		this.response = response;
	}

	public Object getResponse() {
		return response;
	}

	public Object[] getValue() {
		return (Object[]) response;
	}
}
