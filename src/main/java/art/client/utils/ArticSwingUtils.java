/*
 * Walks a Swing component tree depth first, each parent before its children, and filters the nodes
 * by type.
 */
package art.client.utils;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

public class ArticSwingUtils {

	/** The component and every component nested in it */
	public static List<Component> getAllComponents(Component component) {
		// Because the list starts with the component itself, getComponentsOfType can also return
		// the root.
		List<Component> components = new ArrayList<>(List.of(component));
		if (component instanceof Container container) {
			for (Component child : container.getComponents()) components.addAll(getAllComponents(child));
		}
		return components;
	}

	public static List<Component> getComponentsOfType(Container container, Class<?> type) {
		return getAllComponents(container).stream().filter(type::isInstance).toList();
	}
}
