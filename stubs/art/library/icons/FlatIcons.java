// Stands in for the art.library GUI library: its icons, blank placeholders under data/.
package art.library.icons;

import java.net.URL;

import art.library.utils.resources.Resources;

public class FlatIcons {

	public enum x24 {
		CONTRACT_ADD, CONTRACT_DISABLE, CONTRACT_ENABLE, EDIT;

		public URL getURL() {
			return Resources.getResourceURL("data/art.library/icons/24x24/" + name().toLowerCase() + ".png");
		}
	}
}
