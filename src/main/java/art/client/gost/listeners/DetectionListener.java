package art.client.gost.listeners;

import java.awt.Component;

/** Is handed the panel of the selected detection, or null when none is selected */
public interface DetectionListener {

	void detectionSelected(Component panelDetection);
}
