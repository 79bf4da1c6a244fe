/*
 * Drives the contracts screen of the running program through its own buttons and fields, and reads
 * its private parts by reflection. Tests run in the order of their Order values and share static
 * handles that are set up once. Later tests change the server's data by adding a contract,
 * changing a plate and disabling contracts, so the earlier tests rely on the listing before those
 * changes. The helpers list by pressing "List contracts", reset every filter, select rows and set
 * edit mode.
 */
package art.client.gost.components.accessprofiles.contracts;

import static art.client.gost.Ui.button;
import static art.client.gost.Ui.find;
import static art.client.gost.Ui.get;
import static art.client.gost.Ui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.client.gost.Ui;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;

import java.awt.Window;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The contracts screen as the program builds it in its window, against the server stand-in */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccesProfilesContractsTest {

	static Window window;
	/**
	 * The filter form, whose components are looked up by their label text.
	 */
	static FlatTableInput filter;
	static FlatTableVerticalFilter table;
	static FlatLabel labelPage;
	/**
	 * Pager buttons in the order first, previous, next and last, as walkPager expects.
	 */
	static List<FlatButton> pager;
	/**
	 * The edit panel that mirrors the selected contract.
	 */
	static AccessProfilescontractsPanelEdition edition;

	@BeforeAll
	@SuppressWarnings("unchecked")
	static void start() throws Exception {
		Ui.start();
		window = Ui.windowWith(AccesProfilesContracts.class);
		// The screen's fields are private, so get reads them by name; renaming one in the screen
		// breaks this setup.
		filter = (FlatTableInput) get(find(window, AccessProfilesContractsFilterComponent.class), "tableInput");
		table = (FlatTableVerticalFilter) get(find(window, AccessProfilesContractSummaryTable.class), "table");
		AccessProfilesContractsPaginationComponent pagination = find(window, AccessProfilesContractsPaginationComponent.class);
		labelPage = (FlatLabel) get(pagination, "labelCurrentPage");
		pager = (List<FlatButton>) get(pagination, "lbuttons");
		edition = find(window, AccessProfilescontractsPanelEdition.class);
	}

	static String list() throws Exception {
		// The click runs on the event thread, and the page label is read afterwards, for example
		// "1/3" for three pages or "0/0" for none.
		run(() -> button(window, "List contracts").doClick());
		return labelPage.getText();
	}

	static List<Access_Contract_Summary> rows() {
		// The table's data array holds the summaries themselves, so they cast back directly.
		return Stream.of(table.tableData.getData()).map(Access_Contract_Summary.class::cast).toList();
	}

	static void assertRows(Predicate<Access_Contract_Summary> test) {
		// Checks for rows first, since allMatch on an empty list would pass.
		assertFalse(rows().isEmpty());
		assertTrue(rows().stream().allMatch(test));
	}

	static FlatTextField text(String name) {
		return (FlatTextField) filter.getComponentValue(name);
	}

	static FlatComboBox combo(String name) {
		return (FlatComboBox) filter.getComponentValue(name);
	}

	static void clearFilter() throws Exception {
		run(() -> {
			// Index 0 of each filter combo is the blank " " entry, which sets no restriction.
			Stream.of("Type", "Device", "Calendar").forEach(name -> combo(name).setSelectedIndex(0));
			Stream.of("NIF/CIF", "Plate").forEach(name -> text(name).setText(""));
			Stream.of("Active contract", "Inactive contract").forEach(name -> ((FlatCheckBox) filter.getComponentValue(name)).setSelected(false));
			// For dates, the checkbox returned by getComponentName enables its picker; only the
			// ticked ones are clicked, since a click on an unticked one would tick it.
			Stream.of("Commencement (from)", "Commencement (to)", "Expiration (from)", "Expiration (to)", "Unsubscribe (from)", "Unsubscribe (to)")
					.map(name -> (FlatCheckBox) filter.getComponentName(name)).filter(FlatCheckBox::isSelected).forEach(FlatCheckBox::doClick);
		});
	}

	static void select(int first, int last) throws Exception {
		// Setting the selection on the inner JTable triggers the screen's own selection handling.
		run(() -> table.table.setRowSelectionInterval(first, last));
	}

	static void edit(boolean value) throws Exception {
		run(() -> {
			// Clicks only when the toggle differs from the wanted state, so edit(true) twice stays
			// in edit mode.
			if (button(window, "Edit").isSelected() != value) button(window, "Edit").doClick();
		});
	}

	@Test
	@Order(1)
	void screenShowsFiltersTablePagerEditPanelAndEditButton() throws Exception {
		// The lookups run with their results unused; only the lookups themselves are exercised.
		Stream.of("Type", "NIF/CIF", "Device", "Plate", "Calendar", "Active contract", "Inactive contract").forEach(filter::getComponentValue);
		// A date picker stays disabled while its checkbox is off.
		assertFalse(((FlatDatePicker) filter.getComponentValue("Unsubscribe (to)")).isEnabled());
		assertEquals(List.of(" ", "Commercial", "Public service", "Resident", "Visitor"), combo("Type").listItems);
		assertEquals("[ , North gate, South gate]", combo("Device").listItems.toString());
		assertEquals("[ , Every day, Working days, Weekends]", combo("Calendar").listItems.toString());
		assertEquals(List.of("Type", "NIF/CIF", "Location", "Plate", "Calendar", "Commencement", "Expiration", "Unsubscribe"),
				IntStream.range(0, table.table.getColumnCount()).mapToObj(table.table::getColumnName).toList());
		// Nothing has been listed yet, so the pager shows 0/0.
		assertEquals("0/0", labelPage.getText());
		// Save is searched from the edit panel's parent.
		assertTrue(button(edition.getParent(), "Save").isShowing());
		assertTrue(button(window, "Edit").isShowing());
	}

	@Test
	@Order(2)
	void listingShowsPageOneSortedByPlateAndEachFilterNarrowsIt() throws Exception {
		clearFilter();
		// A full listing gives three pages, with 1000 rows on the first, sorted by plate.
		assertEquals("1/3", list());
		assertEquals(1000, rows().size());
		assertEquals(rows().stream().sorted(Comparator.comparing(row -> row.plate)).toList(), rows());
		// Column 2 shows the device's name, not its identifier: ACC-1 appears as North gate.
		assertEquals("North gate", table.table.getValueAt(rows().indexOf(rows().stream().filter(r -> r.device.equals("ACC-1")).findFirst().get()), 2));
		// The first row supplies real NIF/CIF and plate values for the text filters below.
		Access_Contract_Summary sample = rows().get(0);
		run(() -> combo("Type").setSelectedItem("Resident"));
		assertEquals("1/1", list());
		assertRows(row -> row.type.equals("Resident"));
		clearFilter();
		// Index 2 skips the blank item and picks South gate, whose rows carry device ACC-2.
		run(() -> combo("Device").setSelectedIndex(2));
		list();
		assertRows(row -> row.device.equals("ACC-2"));
		clearFilter();
		// Index 3 picks Weekends.
		run(() -> combo("Calendar").setSelectedIndex(3));
		list();
		assertRows(row -> row.calendarName.equals("Weekends"));
		clearFilter();
		run(() -> text("NIF/CIF").setText(sample.nifcif));
		list();
		assertRows(row -> row.nifcif.equals(sample.nifcif));
		clearFilter();
		run(() -> text("Plate").setText(sample.plate));
		list();
		assertRows(row -> row.plate.equals(sample.plate));
		run(() -> text("Plate").setText("NO SUCH PLATE"));
		assertEquals("0/0", list());
		assertTrue(rows().isEmpty());
	}

	@Test
	@Order(3)
	void filterSqlHandlesBlanksQuotesDatesAndTheActiveInactivePair() throws Exception {
		clearFilter();
		// Whitespace-only text counts as no filter, so the listing is still 1/3.
		run(() -> text("Plate").setText("   "));
		assertEquals("1/3", list());
		// With the blank plate still set, a NIF/CIF containing a quote must still list normally
		// and match nothing, giving 0/0.
		run(() -> text("NIF/CIF").setText("O'Brien"));
		assertEquals("0/0", list());
		clearFilter();
		FlatCheckBox active = (FlatCheckBox) filter.getComponentValue("Active contract");
		FlatCheckBox inactive = (FlatCheckBox) filter.getComponentValue("Inactive contract");
		run(active::doClick);
		list();
		long now = System.currentTimeMillis();
		// Active means not unsubscribed and expiring after now.
		assertRows(row -> row.unsubscribe == 0 && row.expiration > now);
		// The two boxes exclude each other: ticking Inactive clears Active.
		run(inactive::doClick);
		assertFalse(active.isSelected());
		list();
		// Inactive is the converse: unsubscribed, or already expired.
		assertRows(row -> row.unsubscribe > 0 || row.expiration < now);
		clearFilter();
		// A fixed instant in milliseconds, used as the lower commencement bound.
		long from = 1767225600000L;
		// The checkbox is ticked first so that the picker is enabled and its value counts.
		run(() -> {
			((FlatCheckBox) filter.getComponentName("Commencement (from)")).doClick();
			((FlatDatePicker) filter.getComponentValue("Commencement (from)")).setValue(new Date(from));
		});
		assertTrue(filter.getComponentValue("Commencement (from)").isEnabled());
		list();
		// The test expects rows to commence strictly after the bound.
		assertRows(row -> row.commencement > from);
	}

	@Test
	@Order(4)
	void pagerMovesBetweenPagesAndStopsAtBothEnds() throws Exception {
		clearFilter();
		list();
		// Starting from 1/3, walkPager checks each move and that next and previous stop at the
		// ends.
		Ui.walkPager(pager, labelPage);
		run(pager.get(3)::doClick);
		// The last page holds the remaining 500 rows.
		assertEquals(500, rows().size());
	}

	@Test
	@Order(5)
	void selectingOneRowLoadsItsContractAndOtherSelectionsClearIt() throws Exception {
		clearFilter();
		list();
		select(3, 3);
		// getSelectedData returns the row objects, so the loaded contract can be compared field by
		// field.
		Access_Contract_Summary row = (Access_Contract_Summary) table.getSelectedData()[0];
		assertEquals(row.nifcif, ((FlatTextField) get(edition, "textFieldNIFCIF")).getText());
		assertEquals(row.plate, ((FlatTextField) get(edition, "textFieldPlate")).getText());
		assertEquals(row.type, ((FlatComboBox) get(edition, "comboTypes")).getSelectedItem());
		// The device combo shows names; North gate maps back to ACC-1 and anything else to ACC-2.
		assertEquals(row.device, ((FlatComboBox) get(edition, "comboDevices")).getSelectedItem().toString().equals("North gate") ? "ACC-1" : "ACC-2");
		assertEquals(row.calendarName, ((FlatComboBox) get(edition, "comboCalendars")).getSelectedItem());
		// The expiration picker must hold the exact millisecond value.
		assertEquals(row.expiration, ((FlatDatePicker) get(edition, "pickerExpiration")).getTime().getTime());
		// Selecting two rows empties the edit panel, and so does clearing the selection.
		select(3, 4);
		assertEquals("", ((FlatTextField) get(edition, "textFieldPlate")).getText());
		select(3, 3);
		run(table::clearSelection);
		assertEquals("", ((FlatTextField) get(edition, "textFieldPlate")).getText());
	}

	@Test
	@Order(6)
	void editShowsTheContractButtonsAndUnlocksTheEditPanel() throws Exception {
		edit(true);
		// In edit mode the three contract buttons appear beside Edit.
		for (String name : List.of("New contract", "Enable contract", "Disable contract")) assertTrue(button(window, name).isShowing());
		assertTrue(((FlatTextField) get(edition, "textFieldPlate")).isEnabled());
		assertTrue(button(edition, "Save").isEnabled());
		edit(false);
		// After leaving edit mode they are hidden and the edit panel is locked again.
		for (String name : List.of("New contract", "Enable contract", "Disable contract")) assertFalse(button(window, name).isVisible());
		assertFalse(((FlatTextField) get(edition, "textFieldPlate")).isEnabled());
		assertFalse(button(edition, "Save").isEnabled());
	}

	@Test
	@Order(7)
	void aNewContractIsSavedAndListed() throws Exception {
		edit(true);
		// New contract clears the fields and sets commencement to now, within one minute (60000
		// ms).
		run(() -> button(window, "New contract").doClick());
		assertEquals("", ((FlatTextField) get(edition, "textFieldNIFCIF")).getText());
		assertTrue(Math.abs(((FlatDatePicker) get(edition, "pickerCommencement")).getTime().getTime() - System.currentTimeMillis()) < 60000);
		run(() -> {
			// get throws a checked exception, which a Runnable cannot, so it is wrapped.
			try {
				((FlatTextField) get(edition, "textFieldNIFCIF")).setText("B12345678");
				((FlatTextField) get(edition, "textFieldPlate")).setText("NEW0001");
				((FlatComboBox) get(edition, "comboTypes")).setSelectedItem("Visitor");
				((FlatComboBox) get(edition, "comboDevices")).setSelectedIndex(1);
				((FlatComboBox) get(edition, "comboCalendars")).setSelectedIndex(0);
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
			button(edition, "Save").doClick();
		});
		// labelResult reports the outcome of Save.
		assertEquals("Contract saved", ((FlatLabel) get(edition, "labelResult")).getText());
		edit(false);
		clearFilter();
		run(() -> text("Plate").setText("NEW0001"));
		// Filtering by the new plate finds it on a single page.
		assertEquals("1/1", list());
		// The edit panel's combos have no blank item: device index 1 is ACC-2 and calendar index 0
		// is Every day.
		assertRows(row -> row.nifcif.equals("B12345678") && row.type.equals("Visitor") && row.device.equals("ACC-2") && row.calendarName.equals("Every day"));
	}

	@Test
	@Order(8)
	void aChangedContractIsSaved() throws Exception {
		clearFilter();
		list();
		select(0, 0);
		// The identifier is kept to show that the save changed this contract rather than adding
		// another.
		long identifier = rows().get(0).identifier;
		edit(true);
		run(() -> {
			try {
				((FlatTextField) get(edition, "textFieldPlate")).setText("CHANGED1");
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
			button(edition, "Save").doClick();
		});
		assertEquals("Contract saved", ((FlatLabel) get(edition, "labelResult")).getText());
		edit(false);
		// The other filters are still clear from the start of this test.
		run(() -> text("Plate").setText("CHANGED1"));
		list();
		assertRows(row -> row.identifier == identifier);
	}

	@Test
	@Order(9)
	void disablingAndEnablingMoveContractsOutOfAndBackIntoTheActiveFilter() throws Exception {
		clearFilter();
		// Only active contracts are listed before disabling.
		run(((FlatCheckBox) filter.getComponentValue("Active contract"))::doClick);
		list();
		// Two rows are selected, so Disable acts on both.
		select(0, 1);
		List<Long> chosen = Stream.of(table.getSelectedData()).map(row -> ((Access_Contract_Summary) row).identifier).toList();
		edit(true);
		run(() -> button(window, "Disable contract").doClick());
		// Disabling refreshes the listing at once, without pressing List contracts.
		assertTrue(rows().stream().noneMatch(row -> chosen.contains(row.identifier)));
		// Ticking Inactive also clears Active.
		run(((FlatCheckBox) filter.getComponentValue("Inactive contract"))::doClick);
		list();
		int index = IntStream.range(0, rows().size()).filter(i -> chosen.contains(rows().get(i).identifier)).findFirst().orElseThrow();
		assertTrue(rows().get(index).unsubscribe > 0);
		// Column 7 is Unsubscribe; once a contract is disabled, its rendered cell must show a
		// value.
		JLabel cell = (JLabel) Ui.edt(() -> table.table.prepareRenderer(table.table.getCellRenderer(index, 7), index, 7));
		assertFalse(cell.getText().isBlank());
		// Only one of the two is enabled again, so the final check needs just one of them back.
		select(index, index);
		run(() -> button(window, "Enable contract").doClick());
		edit(false);
		// Ticking Active clears Inactive and lists active contracts again.
		run(((FlatCheckBox) filter.getComponentValue("Active contract"))::doClick);
		list();
		assertTrue(rows().stream().anyMatch(row -> row.identifier == chosen.get(0) || row.identifier == chosen.get(1)));
	}
}
