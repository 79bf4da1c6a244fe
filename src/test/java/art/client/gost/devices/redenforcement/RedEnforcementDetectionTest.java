/*
 * Drives the detections table and the detail panel it opens in the running program. Ordered tests
 * share the table, its state-filter combo and the pager, read private parts by reflection, and
 * pick a row by its last state through select, which returns the panel shown for it. The fifth
 * test changes detections on the server. The format test has no Order value, so it runs after the
 * ordered ones.
 */
package art.client.gost.devices.redenforcement;

import static art.client.gost.Ui.all;
import static art.client.gost.Ui.button;
import static art.client.gost.Ui.find;
import static art.client.gost.Ui.get;
import static art.client.gost.Ui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.client.gost.Ui;
import art.client.gost.components.panels.PanelImage;
import art.client.gost.components.panels.PanelMjpegViewer;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.gost.red.types.RedEnforcement_Detection;

import java.awt.Component;
import java.awt.Window;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The detections table and the detail panel as the program joins them in their window, against the server stand-in */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RedEnforcementDetectionTest {

	static Window window;
	static TableRedEnforcementDetection table;
	static FlatComboBox filter;
	static Component pagination;
	static FlatLabel labelPage;
	/**
	 * Pager buttons in component order: first, previous, next and last.
	 */
	static List<FlatButton> pager;

	@BeforeAll
	static void start() throws Exception {
		Ui.start();
		window = Ui.windowWith(TableRedEnforcementDetection.class);
		table = find(window, TableRedEnforcementDetection.class);
		filter = (FlatComboBox) get(table, "comboFilter");
		pagination = (Component) get(table, "panelPagination");
		labelPage = (FlatLabel) get(pagination, "labelPage");
		pager = all(pagination, FlatButton.class);
	}

	static List<RedEnforcement_Detection> rows() {
		// getData holds the detections on the current page.
		return Stream.of(table.getData()).map(RedEnforcement_Detection.class::cast).toList();
	}

	static void filter(int index) throws Exception {
		// Index 0 is All states; indexes 1 to 6 each pick one state.
		run(() -> filter.setSelectedIndex(index));
	}

	static PanelRedEnforcementDetection select(int state) throws Exception {
		// Takes the first row on the current page whose last state matches; orElseThrow fails the
		// test when the page has none.
		int row = IntStream.range(0, rows().size()).filter(i -> rows().get(i).getLastState().state == state).findFirst().orElseThrow();
		run(() -> table.table.setRowSelectionInterval(row, row));
		// Selecting a row makes the window show its detail panel, which find then returns.
		return find(window, PanelRedEnforcementDetection.class);
	}

	static FlatTableInput fields(PanelRedEnforcementDetection panel) throws Exception {
		return (FlatTableInput) get(panel, "tableInput");
	}

	static List<FlatToggleButton> stateButtons(PanelRedEnforcementDetection panel) throws Exception {
		// The state buttons sit inside the form's "Change state" component.
		return all(fields(panel).getComponentValue("Change state"), FlatToggleButton.class);
	}

	static List<String> titles(Object tabs) {
		FlatTabbedPane pane = (FlatTabbedPane) tabs;
		return IntStream.range(0, pane.getTabCount()).mapToObj(pane::getTitleAt).toList();
	}

	static String save(PanelRedEnforcementDetection panel) throws Exception {
		// The outcome of Save appears as text in labelToast.
		run(() -> button(panel, "Save").doClick());
		return ((FlatLabel) get(panel, "labelToast")).getText();
	}

	@Test
	@Order(1)
	void eachStateOffersItsAllowedTransitionsAsButtons() throws Exception {
		filter(0);
		// Allowed transitions by state value: 0 and 1 offer Discard and Validate, 2 only Validate,
		// 3 only Discard, and 4 and 5 none.
		Map<Integer, List<String>> transitions = Map.of(0, List.of("Discard", "Validate"), 1, List.of("Discard", "Validate"),
				2, List.of("Validate"), 3, List.of("Discard"), 4, List.of(), 5, List.of());
		for (int state = 0; state < 6; state++) {
			assertEquals(transitions.get(state), stateButtons(select(state)).stream().map(FlatToggleButton::getText).toList());
		}
	}

	@Test
	@Order(2)
	void detectionsShowNewestFirstWithRedTimeInSecondsAPageAtATime() throws Exception {
		filter(0);
		assertEquals(List.of("Timestamp", "State", "Plate", "Red time (seconds)"),
				IntStream.range(0, table.table.getColumnCount()).mapToObj(table.table::getColumnName).toList());
		// Ten rows per page on three pages; the last page holds 4, so 24 detections in all.
		assertEquals("1/3", labelPage.getText());
		assertEquals(10, rows().size());
		// Newest first means timestamps never increase down the page.
		assertTrue(IntStream.range(1, rows().size()).allMatch(i -> rows().get(i - 1).timestamp >= rows().get(i).timestamp));
		// The renderer shows column 3 as seconds, with the same text as convertMilisToSeconds.
		JLabel redTime = (JLabel) Ui.edt(() -> table.table.prepareRenderer(table.table.getCellRenderer(0, 3), 0, 3));
		assertEquals(TableRedEnforcementDetection.convertMilisToSeconds(rows().get(0)), redTime.getText());
		assertEquals(rows().get(0).vehicle.getPlate(), table.table.getValueAt(0, 2));
		Ui.walkPager(pager, labelPage);
		run(pager.get(3)::doClick);
		assertEquals(4, rows().size());
	}

	@Test
	@Order(3)
	void aStateFilterKeepsThatStateHidesTheStateColumnAndShowsDatesForClosedStates() throws Exception {
		assertEquals("[All states, Revision pending, Revised, Validation pending, Violation sent, Violation processed, Discarded]", filter.listItems.toString());
		Component calendars = (Component) get(pagination, "panelCalendars");
		// Each single-state filter keeps only rows in that state and drops the State column,
		// leaving three; the date pickers show only for states whose requireTimestamp is true.
		for (int i = 1; i < 7; i++) {
			TableRedEnforcementDetection.DETECTION_STATES state = (TableRedEnforcementDetection.DETECTION_STATES) filter.listItems.get(i);
			filter(i);
			assertTrue(rows().stream().allMatch(row -> row.getLastState().state == state.getStateValue()), state.toString());
			assertEquals(3, table.table.getColumnCount());
			assertEquals(state.requireTimestamp(), calendars.isVisible());
		}
		// The loop has left the Discarded filter selected.
		FlatDatePicker from = (FlatDatePicker) get(pagination, "pickerFrom");
		Date before = from.getTime();
		// A start one hour (3600000 ms) ahead excludes every row and gives 0/0; restoring the
		// previous value brings rows back.
		run(() -> from.setValue(new Date(System.currentTimeMillis() + 3600000)));
		assertTrue(rows().isEmpty());
		assertEquals("0/0", labelPage.getText());
		run(() -> from.setValue(before));
		assertFalse(rows().isEmpty());
		filter(0);
		// All states restores the State column.
		assertEquals(4, table.table.getColumnCount());
	}

	@Test
	@Order(4)
	void aSelectedDetectionShowsItsFieldsStateTabsAndImages() throws Exception {
		filter(0);
		// State 5 is shown as Violation processed, with four state tabs.
		PanelRedEnforcementDetection panel = select(5);
		RedEnforcement_Detection detection = panel.getCurrentDetection();
		FlatTableInput fields = fields(panel);
		Map<String, String> expected = Map.of("Plate", detection.vehicle.neural.plate, "Country", detection.vehicle.neural.country,
				"Location", detection.device.location, "Current state", "Violation processed",
				"Red time", TableRedEnforcementDetection.convertMilisToSeconds(detection));
		expected.forEach((name, value) -> assertEquals(value, ((JTextComponent) fields.getComponentValue(name)).getText()));
		// Confidence is shown with exactly one decimal, for example 87.4.
		assertTrue(((JTextComponent) fields.getComponentValue("Confidence")).getText().matches("\\d+\\.\\d"));
		assertEquals(List.of("Revision", "Violation", "Sent", "Processed"), titles(get(panel, "tabbedPaneStates")));
		assertEquals(List.of("Images", "Photo", "Video"), titles(get(panel, "tabbedPaneImages")));
		assertTrue(((PanelImage) find(panel, PanelImage.class)).getImage() != null);
		PanelMjpegViewer video = find(panel, PanelMjpegViewer.class);
		run(() -> button(video, "Next").doClick());
		// Next moves from frame 1 to frame 2 of 4.
		assertEquals("2/4", ((FlatLabel) get(video, "labelFrame")).getText());
		// A clone with number -1, and every image's data replaced by a three-byte array, is
		// reloaded; the photo then has no image and the video shows 0/0 frames.
		RedEnforcement_Detection unreadable = panel.getCloneFromOriginal();
		unreadable.number = -1;
		unreadable.images.forEach(image -> image.data = new byte[] { 1, 2, 3 });
		run(() -> panel.reload(unreadable));
		Map<?, ?> images = (Map<?, ?>) get(panel, "dictImages");
		assertNull(((PanelImage) images.get("photo")).getImage());
		assertEquals("0/0", ((FlatLabel) get(images.get("video"), "labelFrame")).getText());
		// A detection in state 2 has only a Discarded tab.
		assertEquals(List.of("Discarded"), titles(get(select(2), "tabbedPaneStates")));
	}

	@Test
	@Order(5)
	void editingValidatesSavesAndTheRowFollows() throws Exception {
		filter(1);
		// Under filter 1, the first row in state 0 is taken; its number finds it again after
		// saving.
		PanelRedEnforcementDetection panel = select(0);
		long number = panel.getCurrentDetection().number;
		JTextComponent plate = (JTextComponent) fields(panel).getComponentValue("Plate");
		// Fields and state buttons stay locked until Edit is pressed.
		assertFalse(plate.isEnabled());
		assertTrue(stateButtons(panel).stream().noneMatch(Component::isEnabled));
		run(() -> button(panel, "Edit").doClick());
		assertTrue(plate.isEnabled() && stateButtons(panel).stream().allMatch(Component::isEnabled));
		// Saving without choosing a transition is refused with this message.
		assertEquals("No detection state selected", save(panel));
		// For state 0, button 0 is Discard, which enables the reasons combo with three items.
		run(stateButtons(panel).get(0)::doClick);
		FlatComboBox reasons = (FlatComboBox) fields(panel).getComponentValue("Discard reason");
		assertTrue(reasons.isEnabled());
		assertEquals(3, reasons.getItemCount());
		assertEquals("Discard reason must be selected", save(panel));
		run(() -> plate.setText(""));
		// Button 1 is Validate, which checks the plate and rejects an empty one.
		run(stateButtons(panel).get(1)::doClick);
		assertEquals("License plate not valid", save(panel));
		run(() -> plate.setText("9999ZZZ"));
		save(panel);
		// Once validated, the detection leaves the filter-1 view; under All states it has state 3
		// and the new plate.
		assertTrue(rows().stream().noneMatch(row -> row.number == number));
		filter(0);
		RedEnforcement_Detection saved = rows().stream().filter(row -> row.number == number).findFirst().orElseThrow();
		assertEquals(3, saved.getLastState().state);
		assertEquals("9999ZZZ", saved.getLastState().vehicle.neural.plate);

		PanelRedEnforcementDetection revised = select(1);
		run(() -> button(revised, "Edit").doClick());
		run(stateButtons(revised).get(0)::doClick);
		FlatComboBox reasonsRevised = (FlatComboBox) fields(revised).getComponentValue("Discard reason");
		// Reason index 1 is expected to be stored as discard code 2.
		run(() -> reasonsRevised.setSelectedIndex(1));
		assertEquals("Detection saved", save(revised));
		assertEquals(List.of("Revision", "Discarded"), titles(get(revised, "tabbedPaneStates")));
		assertEquals(2, revised.getCurrentDetection().getLastState().discarded.code);
		// The state buttons stay enabled after a save while in edit mode, and pressing Edit again
		// locks them.
		assertTrue(stateButtons(revised).stream().allMatch(Component::isEnabled));
		run(() -> button(revised, "Edit").doClick());
		assertTrue(stateButtons(revised).stream().noneMatch(Component::isEnabled));
	}

	@Test
	@Order(6)
	void theFrameOnShowBecomesTheStill() throws Exception {
		filter(0);
		PanelRedEnforcementDetection panel = select(4);
		PanelMjpegViewer video = find(panel, PanelMjpegViewer.class);
		// The frame button works only in edit mode.
		assertFalse(video.getFrameButton().isEnabled());
		byte[] still = panel.getCurrentDetection().images.get(0).data;
		run(() -> button(panel, "Edit").doClick());
		run(() -> button(video, "Next").doClick());
		// Taking frame 2 replaces the first image's data, so its length differs from the original
		// still.
		run(video.getFrameButton()::doClick);
		assertEquals("Selected frame updated", ((FlatLabel) get(panel, "labelToast")).getText());
		assertNotEquals(still.length, panel.getCurrentDetection().images.get(0).data.length);
	}

	@Test
	void redTimeAndConfidenceFormats() throws Exception {
		RedEnforcement_Detection detection = rows().get(0);
		// The row is changed in place: 2500 ms gives "2.50", with two decimals.
		detection.getLastState().vehicle.neural.trafficLightTime = 2500;
		assertEquals("2.50", TableRedEnforcementDetection.convertMilisToSeconds(detection));
		// roundDecimal is static, so it is called with a null target; 87.45 rounds up to 87.5.
		assertEquals("87.4", Ui.call(PanelRedEnforcementDetection.class, null, "roundDecimal", 87.41, 1));
		assertEquals("87.5", Ui.call(PanelRedEnforcementDetection.class, null, "roundDecimal", 87.45, 1));
	}
}
