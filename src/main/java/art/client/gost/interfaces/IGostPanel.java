/*
 * Callbacks a panel gets when shown or hidden; reload and edit do nothing unless overridden.
 */
package art.client.gost.interfaces;

public interface IGostPanel {

	void selected();

	void deselected();

	default void reload() {
	}

	default void edit(boolean value) {
	}
}
