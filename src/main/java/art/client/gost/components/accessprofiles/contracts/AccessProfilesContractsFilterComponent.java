/*
 * Collects contract search criteria from a table of labelled inputs and turns them into a filter
 * string of AND-joined clauses for the contracts pagination component. Each FILTER constant is one
 * table row, and its translated label is the key used both to add the row's components and to read
 * them back. Date rows have a checkbox that enables the picker, and only checked rows add a
 * clause. Pressing the list button builds the string, hands it to the pagination component, and
 * starts a new query there.
 */
package art.client.gost.components.accessprofiles.contracts;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.gost.Gost;
import art.client.gost.components.windows.WindowAccessProfiles;
import art.client.gost.invokes.InvokesAccessProfiles;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.gost.access.AccessEnforcement;
import art.library.model.devices.gost.types.permissions.Access_Calendar;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Objects;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class AccessProfilesContractsFilterComponent extends ArticFlatPanel {

	/**
	 * Shared by every instance and by all date clauses. Its pattern goes through Gost.getMessage,
	 * so the text compared against the contract date columns follows whatever that lookup returns.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(Gost.getMessage("dd-MM-yyyy HH:mm"));

	/**
	 * Every table row is found by getName(), so a constant's label must stay unique among the
	 * constants and the same between adding the row and reading it.
	 */
	private enum FILTER {

		TYPE("Type"), 
		NIFCIF("NIF/CIF"), 
		DEVICE("Device"), 
		PLATE("Plate"), 
		CALENDAR("Calendar"), 
		ACTIVE("Active contract"),
		INACTIVE("Inactive contract"),	 
		COMMENCEMENT_FROM("Commencement (from)"), 
		COMMENCEMENT_TO("Commencement (to)"), 
		EXPIRATION_FROM("Expiration (from)"), 
		EXPIRATION_TO("Expiration (to)"), 
		UNSUBSCRIBE_FROM("Unsubscribe (from)"), 
		UNSUBSCRIBE_TO("Unsubscribe (to)");

		private final String filterName;

		FILTER(String filterName) {

			this.filterName = filterName;
		}

		public String getName() {

			return Gost.getMessage(filterName);
		}

		/**
		 * Returns the component in the label column. For rows added by setCheckboxComponent this
		 * is the checkbox that enables the row. The cast is unchecked, so a wrong declared type at
		 * the call site fails with ClassCastException there.
		 */
		@SuppressWarnings("unchecked")
		public <T> T getTableComponentName(FlatTableInput table) {

			return (T) table.getComponentName(getName());
		}

		/**
		 * Returns the row's input component (combo, text field, picker, or the Yes/No checkbox of
		 * setComponentCheck rows), with the same unchecked cast as above.
		 */
		@SuppressWarnings("unchecked")
		public <T> T getTableComponentValue(FlatTableInput table) {

			return (T) table.getComponentValue(getName());
		}

		public void setComponentCheck(FlatTableInput table) {

			table.addCheckBox(getName(), Gost.getMessage("Yes"), Gost.getMessage("No"));
		}

		public void setComponent(FlatTableInput table, JComponent com) {

			table.addComponent(getName(), com);
		}

		/**
		 * Adds a row whose label is a checkbox, and links that checkbox to enabling every
		 * component nested inside com, so a picker can only be edited while its row is ticked.
		 */
		public void setCheckboxComponent(FlatTableInput table, JComponent com) {

			table.addCheckBoxComponent(getName(), com, 28);

			FlatCheckBox cbox = getTableComponentName(table);
			cbox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					boolean enabled = cbox.isSelected();

					ArticSwingUtils.getAllComponents(com).forEach(c -> c.setEnabled(enabled));
				}
			});
			// Clears the box and fires the first registered listener by hand, so the picker starts
			// disabled. Index 0 is the listener added just above if the checkbox had none before.
			cbox.setSelected(false);
			cbox.getActionListeners()[0].actionPerformed(new ActionEvent(cbox, 0, ""));
		}

		/**
		 * Meant for rows added with setCheckboxComponent; the date filter methods use it to decide
		 * whether to emit their clause.
		 */
		public boolean isFilterEnabled(FlatTableInput table) {

			FlatCheckBox cbox = getTableComponentName(table);
			return cbox.isSelected();
		}
	}

	private FlatTableInput tableInput;
	private final AccessProfilesContractsPaginationComponent paginationComponent;

	/**
	 * Required because downloadData passes every built filter to it.
	 */
	public AccessProfilesContractsFilterComponent(AccessProfilesContractsPaginationComponent paginationComponent) {

		Objects.requireNonNull(paginationComponent);
		this.paginationComponent = paginationComponent;

		initialise();
	}

	private void initialise() {

		// Part I (upper) - Tables

		ArticFlatPanel panel_tables = new ArticFlatPanel();

		FlatComboBox comboTypes = new FlatComboBox();
		// The blank item sits at index 0 and means "no filter"; getTypeFilter, getDeviceFilter and
		// getCalendarFilter check index 0. If the server call fails, the combo holds only this
		// item.
		comboTypes.addItem(" ");
		comboTypes.addItems(InvokesAccessProfiles.listContractTypesNoException(WindowAccessProfiles.serverAccess).orElse(new String[0]));

		FlatTextField textFieldNIFCIF = new FlatTextField();
		FlatComboBox comboDevices = new FlatComboBox();
		comboDevices.addItem(" ");
		// Lists the devices of the AccessEnforcement class from the shared client model; selected
		// items are cast back to Device in getDeviceFilter.
		comboDevices.addItems(Shared.model.modelDevices.getDevicesListRead(AccessEnforcement.class.getName()).toArray());
		FlatTextField textFieldPlate = new FlatTextField();
		FlatDatePicker pickerCommencementFrom = new FlatDatePicker((byte) 0, 2, true, false);
		FlatDatePicker pickerCommencementTo = new FlatDatePicker((byte) 0, 2, true, false);
		FlatDatePicker pickerExpirationFrom = new FlatDatePicker((byte) 0, 2, true, false);
		FlatDatePicker pickerExpirationTo = new FlatDatePicker((byte) 0, 2, true, false);
		FlatDatePicker pickerUnsubscribeFrom = new FlatDatePicker((byte) 0, 2, true, false);
		FlatDatePicker pickerUnsubscribeTO = new FlatDatePicker((byte) 0, 2, true, false);

		FlatComboBox comboCalendars = new FlatComboBox();
		comboCalendars.addItem(" ");
		// Each calendar is wrapped in MyCalendarBean so the combo shows its name while
		// getCalendarFilter can still read its identifier.
		comboCalendars.addItems(Stream
			.of(InvokesAccessProfiles.listCalendarsNoException(WindowAccessProfiles.serverAccess)
				.orElse(new Access_Calendar[0]))
			.map(calendar -> new MyCalendarBean(calendar)).toArray());

		tableInput = new FlatTableInput(200);

		FILTER.TYPE.setComponent(tableInput, comboTypes);
		FILTER.NIFCIF.setComponent(tableInput, textFieldNIFCIF);
		FILTER.DEVICE.setComponent(tableInput, comboDevices);
		FILTER.PLATE.setComponent(tableInput, textFieldPlate);
		FILTER.CALENDAR.setComponent(tableInput, comboCalendars);
		FILTER.ACTIVE.setComponentCheck(tableInput);
		FILTER.INACTIVE.setComponentCheck(tableInput);
		FILTER.COMMENCEMENT_FROM.setCheckboxComponent(tableInput, pickerCommencementFrom);
		FILTER.COMMENCEMENT_TO.setCheckboxComponent(tableInput, pickerCommencementTo);
		FILTER.EXPIRATION_FROM.setCheckboxComponent(tableInput, pickerExpirationFrom);
		FILTER.EXPIRATION_TO.setCheckboxComponent(tableInput, pickerExpirationTo);
		FILTER.UNSUBSCRIBE_FROM.setCheckboxComponent(tableInput, pickerUnsubscribeFrom);
		FILTER.UNSUBSCRIBE_TO.setCheckboxComponent(tableInput, pickerUnsubscribeTO);
		
		// ACTIVE / INACTIVE EVTS
		
		FlatCheckBox cboxActive = FILTER.ACTIVE.getTableComponentValue(tableInput);
		FlatCheckBox cboxInactive = FILTER.INACTIVE.getTableComponentValue(tableInput);
		
		// Active and Inactive exclude each other: ticking one clears the other, though both may be
		// left unticked.
		cboxActive.addActionListener(evt -> {
			if (cboxActive.isSelected()) {
				cboxInactive.setSelected(false);
			}
		});
		
		cboxInactive.addActionListener(evt -> {
			if (cboxInactive.isSelected()) {
				cboxActive.setSelected(false);
			}
		});

		tableInput.setEditable(true);

		panel_tables.setLayout(new GridLayout(1, 1));
		panel_tables.add(getPanelWith(tableInput.getScrollPane()).withRightBorder());

		// Height follows the table's own height plus one pixel, so all rows show without the
		// scroll pane needing to scroll.
		setPreferredSize(new Dimension(400, tableInput.getDimensionHeight() + 1));

		FlatButton buttonDownloadData = new FlatSyncButton(Gost.getMessage("&List contracts"));
		buttonDownloadData.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		buttonDownloadData.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonDownloadData.revalidate();
		buttonDownloadData.addActionListener(this::downloadData);
		buttonDownloadData.setPreferredSize(new Dimension(0, 40));

		setCenterComponent(panel_tables.withBottomBorder());
		setSouthComponent(getPanelWith(buttonDownloadData).withTopBorder());
	}

	/**
	 * The filter must be stored before prepareQuery, which reads it for the first request and for
	 * every later page request.
	 */
	private void downloadData(ActionEvent evt) {

		paginationComponent.setFilter(getFilter());
		paginationComponent.prepareQuery();
	}

	/**
	 * Each part is either empty or starts with "AND", and parts are joined with single spaces, so
	 * empty parts leave only extra spaces.
	 */
	private String getFilter() {

		String filter = "";

		filter += getTypeFilter();
		filter += " " + getNIFCIFFilter();
		filter += " " + getDeviceFilter();
		filter += " " + getPlateFilter();
		filter += " " + getCommencementFromFilter();
		filter += " " + getCommencementToFilter();
		filter += " " + getExpirationFromFilter();
		filter += " " + getExpirationToFilter();
		filter += " " + getUnsubscribeFromFilter();
		filter += " " + getUnsubscribeToFilter();
		filter += " " + getActiveFilter();
		filter += " " + getInactiveFilter();
		filter += " " + getCalendarFilter(); 
		

		// Drop the leading "AND"
		if (!filter.trim().isEmpty()) {
			// Example: with only plate X set, the text is "  ... AND plate LIKE 'X'  ..."; after
			// trimming, substring(3) leaves " plate LIKE 'X'". A whitespace-only filter skips this
			// step and is returned as is.
			filter = filter.trim()
				.substring(3, filter.trim().length());
		}

		return filter;
	}

	private String getTypeFilter() {

		FlatComboBox cboxType = FILTER.TYPE.getTableComponentValue(tableInput);

		if (cboxType.getSelectedIndex() == 0) {
			return "";
		}

		String selectedItem = (String) cboxType.getSelectedItem();

		return "AND type LIKE '%value'".replace("%value", selectedItem);
	}

	private String getNIFCIFFilter() {

		FlatTextField textField = FILTER.NIFCIF.getTableComponentValue(tableInput);

		if (textField.getText()
			.trim()
			.isEmpty()) {
			return "";
		} else {
			// Doubling single quotes keeps the text inside the quoted literal, e.g. O'Neil becomes
			// O''Neil. Without % in the input, LIKE matches the whole value.
			String text = textField.getText().replace("'", "''");

			return "AND nifcif LIKE '%value'".replace("%value", text);
		}
	}

	private String getDeviceFilter() {

		FlatComboBox cboxDevice = FILTER.DEVICE.getTableComponentValue(tableInput);

		if (cboxDevice.getSelectedIndex() == 0) {
			return "";
		}

		Device selectedItem = (Device) cboxDevice.getSelectedItem();

		// Filters on the device identifier, not on the combo's display text.
		return "AND device LIKE '%value'".replace("%value", selectedItem.getIdentifier());
	}

	private String getPlateFilter() {

		FlatTextField textField = FILTER.PLATE.getTableComponentValue(tableInput);

		if (textField.getText()
			.trim()
			.isEmpty()) {
			return "";
		} else {
			String text = textField.getText().replace("'", "''");

			return "AND plate LIKE '%value'".replace("%value", text);
		}
	}

	private String getCommencementFromFilter() {

		if (FILTER.COMMENCEMENT_FROM.isFilterEnabled(tableInput)) {
			FlatDatePicker datePicker = FILTER.COMMENCEMENT_FROM.getTableComponentValue(tableInput);

			// The comparison is strict, so a contract starting exactly at the chosen minute is
			// excluded. The pattern has minute precision, so seconds in the picker time are
			// dropped.
			return "AND commencement > '%value'".replace("%value", sdf.format(datePicker.getTime()));
		} else {
			return "";
		}
	}

	private String getCommencementToFilter() {

		if (FILTER.COMMENCEMENT_TO.isFilterEnabled(tableInput)) {
			FlatDatePicker datePicker = FILTER.COMMENCEMENT_TO.getTableComponentValue(tableInput);

			// Combined with the "from" row, this gives an open range; if "to" is earlier than
			// "from", no row can match.
			return "AND commencement < '%value'".replace("%value", sdf.format(datePicker.getTime()));
		} else {
			return "";
		}
	}

	private String getExpirationFromFilter() {

		if (FILTER.EXPIRATION_FROM.isFilterEnabled(tableInput)) {
			FlatDatePicker datePicker = FILTER.EXPIRATION_FROM.getTableComponentValue(tableInput);

			return "AND expiration > '%value'".replace("%value", sdf.format(datePicker.getTime()));
		} else {
			return "";
		}
	}

	private String getExpirationToFilter() {

		if (FILTER.EXPIRATION_TO.isFilterEnabled(tableInput)) {
			FlatDatePicker datePicker = FILTER.EXPIRATION_TO.getTableComponentValue(tableInput);

			return "AND expiration < '%value'".replace("%value", sdf.format(datePicker.getTime()));
		} else {
			return "";
		}
	}

	private String getUnsubscribeFromFilter() {

		if (FILTER.UNSUBSCRIBE_FROM.isFilterEnabled(tableInput)) {
			FlatDatePicker datePicker = FILTER.UNSUBSCRIBE_FROM.getTableComponentValue(tableInput);

			return "AND unsubscribe > '%value'".replace("%value", sdf.format(datePicker.getTime()));
		} else {
			return "";
		}
	}

	private String getUnsubscribeToFilter() {

		if (FILTER.UNSUBSCRIBE_TO.isFilterEnabled(tableInput)) {
			FlatDatePicker datePicker = FILTER.UNSUBSCRIBE_TO.getTableComponentValue(tableInput);

			return "AND unsubscribe < '%value'".replace("%value", sdf.format(datePicker.getTime()));
		} else {
			return "";
		}
	}
	
	/**
	 * An active contract has an unsubscribe value equal to the epoch, formatted in the JVM's
	 * default time zone, and an expiration later than the current time.
	 */
	private String getActiveFilter() {

		FlatCheckBox cbox = FILTER.ACTIVE.getTableComponentValue(tableInput);

		if(cbox.isSelected()) {
			Date dateNow = Date.from(Instant.now());
			Date dateInit = Date.from(Instant.ofEpochMilli(0));
			
		
			// The two placeholders use different markers (% and &), so each replace touches only
			// its own token.
			return "AND unsubscribe = '%dateInit' AND expiration > '&dateNow'"
							.replace("%dateInit", sdf.format(dateInit))
							.replace("&dateNow", sdf.format(dateNow));
		
		}else {
			return "";
		}
	}
	
	private String getInactiveFilter() {

		FlatCheckBox cbox = FILTER.INACTIVE.getTableComponentValue(tableInput);

		if(cbox.isSelected()) {
			Date dateNow = Date.from(Instant.now());
			Date dateInit = Date.from(Instant.ofEpochMilli(0));
			
		
			// The complement of the active test. The parentheses keep the OR inside this clause,
			// so it does not split the surrounding AND chain.
			return "AND (unsubscribe > '%dateInit' OR expiration < '&dateNow')"
							.replace("%dateInit", sdf.format(dateInit))
							.replace("&dateNow", sdf.format(dateNow));
		
		}else {
			return "";
		}
	}
	
	

	private String getCalendarFilter() {

		FlatComboBox cboxCalendar = FILTER.CALENDAR.getTableComponentValue(tableInput);

		if (cboxCalendar.getSelectedIndex() == 0) {
			return "";
		}

		MyCalendarBean selectedItem = (MyCalendarBean) cboxCalendar.getSelectedItem();

		// Puts a single calendar identifier inside an IN list.
		return "AND calendar in (%value)".replace("%value", String.valueOf(selectedItem.calendar.identifier));
	}
	
	/**
	 * Display wrapper whose toString gives the calendar name the combo box shows.
	 */
	private class MyCalendarBean {
		
		public final Access_Calendar calendar;
		
		public MyCalendarBean(Access_Calendar calendar) {
			this.calendar = calendar;
		}
		
		@Override
		public String toString() {
			
			return calendar.name;
		}
	}
}
