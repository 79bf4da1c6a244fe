/*
 * A table of detections that a subclass fills one page at a time through its pagination
 * controller. A combo of states, headed by an All states entry, reports the chosen filter to the
 * subclass through filterChanged and reloads page 0. The pagination panel below reloads when a
 * page button is pressed or a date changes. Selecting exactly one row asks the subclass for that
 * detection's panel, links its saves back to detectionChanged and hands it to the listener.
 */
package art.client.gost.components.tables;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelDetection;
import art.client.gost.controllers.AbstractPaginationController;
import art.client.gost.interfaces.IDetectionState;
import art.client.gost.listeners.DetectionListener;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.interop.InteropParameter;
import art.library.model.devices.Device;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.LongSupplier;

import javax.swing.SwingConstants;

/**
 * The detections of the devices, a page at a time, filtered by state. The selected detection's panel goes to the
 * listener, and its saved changes come back to detectionChanged.
 * @param <T> the detection
 * @param <S> the row
 */
@SuppressWarnings("serial")
public abstract class AbstractTableDetections<T, S> extends FlatTableVerticalFilter {

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	/**
	 * The first combo entry; its state value Integer.MIN_VALUE is what passesFilter treats as no
	 * filtering.
	 */
	private static final IDetectionState ALL_STATES = new IDetectionState() {
		@Override
		public int getStateValue() {
			return Integer.MIN_VALUE;
		}

		@Override
		public String getActionName() {
			return "";
		}

		@Override
		public IDetectionState[] getAllowedTransitions(Object detection) {
			return new IDetectionState[0];
		}

		@Override
		public IDetectionState getTransition() {
			return null;
		}

		@Override
		public String getFilter() {
			return "";
		}

		@Override
		public String toString() {
			return Gost.getMessage("All states");
		}
	};

	protected final PanelPagination panelPagination = new PanelPagination();
	private final FlatComboBox comboFilter = new FlatComboBox();

	@SuppressWarnings("unchecked")
	public AbstractTableDetections(DetectionListener listener) {
		// initialiseTable, getStates, filterChanged and getPaginationController are all called
		// from this constructor, before the subclass constructor body runs. initialiseTable comes
		// first so the columns exist before the first page is loaded.
		initialiseTable();
		comboFilter.addItem(ALL_STATES);
		comboFilter.addItems(getStates());
		// Any new filter starts again from the first page.
		comboFilter.addActionListener(evt -> {
			filterChanged(getCurrentFilter());
			panelPagination.load(0);
		});
		addFlatTableListener(new FlatTableListener() {
			@Override
			public void selection(Object[] selection) {
				// Zero or several selected rows hand null, which clears the detection panel.
				listener.detectionSelected(selection.length == 1 ? getPanelDetection((T) selection[0]) : null);
			}
		});
		add(comboFilter, BorderLayout.NORTH);
		add(panelPagination, BorderLayout.SOUTH);
		filterChanged(ALL_STATES);
		panelPagination.load(0);
	}

	@SuppressWarnings("unchecked")
	private Component getPanelDetection(T detection) {
		Component panel = itemSelected(detection);
		// Only detection panels report saves; any other component is handed on without a listener.
		if (panel instanceof AbstractPanelDetection) {
			((AbstractPanelDetection<?, T, ?>) panel).setChangeListener(this::detectionChanged);
		}
		return panel;
	}

	public IDetectionState getCurrentFilter() {
		return (IDetectionState) comboFilter.getSelectedItem();
	}

	/** The selected device: none, the table lists the detections of every device */
	public Device getDevice() {
		return null;
	}

	public List<Device> getDevices() {
		return Shared.model.modelDevices.devices;
	}

	public Device getDevice(String identifier) {
		return Shared.model.modelDevices.getDevice(identifier);
	}

	public void showColumn(String title) {
		tableData.getColumn(title).visible = true;
		tableData.fireTableStructureChanged();
	}

	public void hideColumn(String title) {
		tableData.getColumn(title).visible = false;
		tableData.fireTableStructureChanged();
	}

	public void setFlatCellRender(String title, FlatCellRender render) {
		tableData.getColumn(title).render = render;
	}

	public Object[] getData() {
		return tableData.getData();
	}

	public boolean passesFilter(T detection) {
		// With All states selected every detection passes; otherwise the subclass decides.
		return getCurrentFilter().getStateValue() == Integer.MIN_VALUE || passesCustomFilter(detection);
	}

	public void deselect() {
		clearSelection();
	}

	protected abstract boolean passesCustomFilter(T detection);

	protected abstract IDetectionState[] getStates();

	public abstract AbstractPaginationController getPaginationController();

	protected abstract void initialiseTable();

	protected abstract Component itemSelected(T detection);

	protected abstract void filterChanged(IDetectionState newFilter);

	public abstract void detectionChanged(T detection);

	/**
	 * Pages through the detections, narrowed by the custom parameters and, while the calendars show, by their time range.
	 */
	public class PanelPagination extends FlatPanel {

		private final List<InteropParameter> customParameters = new ArrayList<>();
		private final FlatPanel panelCalendars = new FlatPanel();
		private final FlatDatePicker pickerFrom = new FlatDatePicker((byte) 0, 2, true, false);
		private final FlatDatePicker pickerTo = new FlatDatePicker((byte) 0, 2, true, false);
		private final FlatLabel labelPage = new FlatLabel("0/0");
		private long page;
		private long pages;

		private PanelPagination() {
			// The range starts 30 days back and ends one day ahead, so today's detections fall
			// inside it.
			pickerFrom.setValue(new Date(System.currentTimeMillis() - 30 * DAY));
			pickerTo.setValue(new Date(System.currentTimeMillis() + DAY));
			pickerFrom.addChangeListener(evt -> load(0));
			pickerTo.addChangeListener(evt -> load(0));
			panelCalendars.add(new FlatLabel(Gost.getMessage("From")));
			panelCalendars.add(pickerFrom);
			panelCalendars.add(new FlatLabel(Gost.getMessage("To")));
			panelCalendars.add(pickerTo);
			labelPage.setHorizontalAlignment(SwingConstants.CENTER);
			FlatPanel panelButtons = new FlatPanel();
			panelButtons.setLayout(new GridLayout(1, 5));
			// Each target is worked out at the click, from the page on show: on page index 2 of 5,
			// Previous asks for page 1 and Last for page 4.
			panelButtons.add(getButton("fast-backward-arrows", () -> 0));
			panelButtons.add(getButton("play40", () -> page - 1));
			panelButtons.add(labelPage);
			panelButtons.add(getButton("play39", () -> page + 1));
			panelButtons.add(getButton("fast-forward-arrows", () -> pages - 1));
			setLayout(new BorderLayout());
			add(panelCalendars, BorderLayout.NORTH);
			add(panelButtons, BorderLayout.CENTER);
		}

		private FlatButton getButton(String icon, LongSupplier target) {
			FlatButton button = new FlatButton();
			button.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/" + icon + ".png"));
			button.addActionListener(evt -> {
				long targetPage = target.getAsLong();
				// Targets outside 0 to pages − 1 are ignored, so when there are no pages every
				// button does nothing.
				if (targetPage >= 0 && targetPage < pages) {
					load(targetPage);
				}
			});
			return button;
		}

		public void clearCustomInteropParameters() {
			customParameters.clear();
		}

		public void addCustomInteropParameter(InteropParameter parameter) {
			customParameters.add(parameter);
		}

		public void setCalendarsVisible(boolean visible) {
			panelCalendars.setVisible(visible);
		}

		private void load(long targetPage) {
			// A copy, so adding from and to leaves the stored custom parameters unchanged.
			List<InteropParameter> parameters = new ArrayList<>(customParameters);
			if (panelCalendars.isVisible()) {
				parameters.add(new InteropParameter("from", String.valueOf(pickerFrom.getTime().getTime())));
				parameters.add(new InteropParameter("to", String.valueOf(pickerTo.getTime().getTime())));
			}
			AbstractPaginationController controller = getPaginationController();
			Object[] rows;
			try {
				rows = controller.getPage(targetPage, parameters);
			} catch (Exception ex) {
				rows = new Object[0];
			}
			page = targetPage;
			// Read after getPage, because the controller sets its count while it fetches the page.
			pages = controller.getPages();
			tableData.setData(rows);
			// Pages count from 1 on screen: page index 2 of 5 shows 3/5, and no pages shows 0/0.
			labelPage.setText((pages == 0 ? 0 : page + 1) + "/" + pages);
		}
	}
}
