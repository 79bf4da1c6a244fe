// Stands in for the art.library utilities: the URL of a resource, relative to the working folder.
package art.library.utils.resources;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class Resources {

	public static URL getResourceURL(String path) {
		try {
			return new File(path).toURI().toURL();
		} catch (MalformedURLException ex) {
			throw new IllegalArgumentException(path, ex);
		}
	}
}
