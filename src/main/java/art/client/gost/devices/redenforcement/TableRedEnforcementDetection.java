/*
 * Shows red-light enforcement detections in a paginated Swing table and keeps the rows in step
 * with the detection workflow. initialiseTable builds four columns. filterChanged turns the chosen
 * state into a "state" parameter for pagination, and passesCustomFilter applies the same state as
 * a local check. detectionChanged copies updates into matching rows and drops rows that no longer
 * pass the filter. The nested enum defines the workflow states and which states may follow each
 * one, and MyRedTimeRenderer prints red time in seconds.
 */
package art.client.gost.devices.redenforcement;

import art.client.gost.Gost;
import art.client.gost.components.tables.AbstractTableDetections;
import art.client.gost.controllers.AbstractPaginationController;
import art.client.gost.interfaces.IDetectionState;
import art.client.gost.listeners.DetectionListener;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.InteropParameter;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.gost.red.RedEnforcement;
import art.library.model.devices.gost.red.types.RedEnforcement_Detection;

import java.awt.Component;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class TableRedEnforcementDetection extends AbstractTableDetections<RedEnforcement_Detection, RedEnforcement_Detection> {

    /**
     * Shared by convertMilisToSeconds and the red-time renderer. "#.00" always prints two
     * decimals, so 2500 ms becomes "2.50". Callers swap any comma for a dot because the separator
     * follows the default locale.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.00");

    public TableRedEnforcementDetection(DetectionListener listener) {
        super(listener);
    }

    @Override
    protected boolean passesCustomFilter(RedEnforcement_Detection detection) {
        // A row passes only when its latest state equals the filter value exactly; a
        // VALIDATION_PENDING filter (3) keeps only rows whose last state is 3.
        return getCurrentFilter().getStateValue() == detection.getLastState().state;
    }

    @Override
    protected IDetectionState[] getStates() {
        // The array is in declaration order, not numeric order, so DISCARDED (2) comes last
        // wherever it is listed or searched.
        return DETECTION_STATES.values();
    }

    @Override
    public AbstractPaginationController getPaginationController() {
        return new PaginationControllerRedEnforcement(getDevice(), getDevices());
    }

    @Override
    protected void initialiseTable() {

        // The State column takes its text from getStateString on this table rather than from a
        // field path of the row, so it shows a translated label instead of the raw number.
        TableDataColumn columnState = TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("State"), this, "getStateString", 0.25f, false, true, SwingConstants.LEFT);
        columnState.minWidth = 15;
        columnState.maxWidth = 9999;
        // Columns appear in the order they are added, so Timestamp is first and State second even
        // though State was built first. The width weights 0.4, 0.25, 0.15 and 0.2 add up to 1.
        tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Gost.getMessage("Timestamp"), "timestamp", 0.4f, false, true, SwingConstants.LEFT));
        tableData.addTableColumn(columnState);
        tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Plate"), "vehicle.getPlate", 0.15f, false, true, SwingConstants.LEFT));
        tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Red time (seconds)"), "vehicle.neural.trafficLightTime", 0.2f, false, true, SwingConstants.CENTER));
        initialise();

        // The renderer is matched by header text, so this key must equal the one used for the
        // red-time column.
        setFlatCellRender(Gost.getMessage("Red time (seconds)"), new MyRedTimeRenderer(this));
    }

    @Override
    protected Component itemSelected(RedEnforcement_Detection detection) {
        // The detail panel gets the device found by the detection's device identifier, cast to
        // RedEnforcement, plus the same state set used for filtering.
        return new PanelRedEnforcementDetection((RedEnforcement)getDevice(detection.device.getIdentifier()), detection, getStates());
    }

    @Override
    protected void filterChanged(IDetectionState newFilter) {
        // Custom parameters are cleared first so only the newest state filter reaches the
        // pagination request.
        panelPagination.clearCustomInteropParameters();
        // Integer.MIN_VALUE adds no state parameter and keeps the State column visible. Any other
        // value, such as DISCARDED, sends state=2 and hides the column, since every listed row
        // then shares that state.
        if (newFilter.getStateValue() == Integer.MIN_VALUE)
            showColumn(Gost.getMessage("State"));
        else {
            panelPagination.addCustomInteropParameter(new InteropParameter("state", String.valueOf(newFilter.getStateValue())));
            hideColumn(Gost.getMessage("State"));
        }
        // Only DETECTION_STATES entries can hide the date pickers, through requireTimestamp; any
        // other filter type always shows them.
        if (newFilter instanceof DETECTION_STATES)
            panelPagination.setCalendarsVisible(((DETECTION_STATES) newFilter).requireTimestamp());
        else
            panelPagination.setCalendarsVisible(true);
        this.repaint();
    }

    public static String convertMilisToSeconds(Object obj) {
        float value = 0;
        // Missing neural data counts as zero milliseconds; otherwise 1500 ms prints as "1.50".
        if (((RedEnforcement_Detection)obj).getLastState().vehicle.neural != null)
            value = ((RedEnforcement_Detection)obj).getLastState().vehicle.neural.trafficLightTime;
        return decimalFormat.format(value / 1000).replace(",", ".");
    }

    @Override
    public void detectionChanged(RedEnforcement_Detection detection) {
        for (Object obj : getData()) {
            try {
                // Rows are matched by detection number. A match gets the new last state, and its
                // state history is replaced by the result of Serialization.clone on the incoming
                // list.
                if (detection.number == ((RedEnforcement_Detection) obj).number) {
                    ((RedEnforcement_Detection) obj).getLastState().state = detection.getLastState().state;
                    ((RedEnforcement_Detection) obj).states = (List)Serialization.clone(detection.states);
                    // If the update moves the detection out of the current filter, for example a
                    // revision while the filter shows Revision pending, its row is removed and the
                    // selection is cleared.
                    if (!passesFilter(detection)) {
                        tableData.removeData(obj);
                        deselect();
                    }
                }
            }
            catch (Exception e) {
            }
        }
        this.repaint();
    }

    private String getStateString(Object obj) {
        // Finds the entry whose value equals the row's last state; a value with no entry, such as
        // 7, shows the translated "Unknown".
        Optional<IDetectionState> stateOpt = Arrays.stream(getStates()).filter(state -> state.getStateValue() == ((RedEnforcement_Detection)obj).getLastState().state).findAny();
        return stateOpt.isPresent() ? stateOpt.get().toString() : Gost.getMessage("Unknown");
    }

    /**
     * Each workflow state holds a message key for its label, a message key for its action name
     * (empty for both violation states) and the stored state number used in filters.
     */
    enum DETECTION_STATES implements IDetectionState<RedEnforcement_Detection> {

        REVISION_PENDING("Revision pending", "Revise", 0),
        REVISED("Revised", "Revised"    , 1),
        VALIDATION_PENDING("Validation pending", "Validate"  , 3),
        VIOLATION_SENT("Violation sent", ""  , 4),
        VIOLATION_PROCESSED("Violation processed", ""  , 5),
        DISCARDED("Discarded", "Discard"  , 2);

        private final String name;
        private final String action;
        private final int state;

        DETECTION_STATES(String name, String action, int state) {
            this.name = name;
            this.action = action;
            this.state = state;
        }

        @Override
        public String toString() {
            return Gost.getMessage(name);
        }

        @Override
        public String getActionName() {
            return Gost.getMessage(action);
        }

        @Override
        public int getStateValue() {
            return state;
        }

        /**
         * Only VIOLATION_SENT, VIOLATION_PROCESSED and DISCARDED ask for a date range. The final
         * throw is reached only if an entry is added without a case here.
         */
        public boolean requireTimestamp() {
            switch(this) {
                case REVISION_PENDING : return false;
                case REVISED : return false;
                case VALIDATION_PENDING : return false;
                case VIOLATION_SENT : return true;
                case VIOLATION_PROCESSED : return true;
                case DISCARDED : return true;
            }
            throw new AssertionError();
        }

        @Override
        public IDetectionState[] getAllowedTransitions(RedEnforcement_Detection detection) {
            // These are the manual moves offered from each state. Both violation states allow
            // none, DISCARDED can only go back to VALIDATION_PENDING, and VALIDATION_PENDING can
            // only be discarded. The detection argument is not read.
            switch(this) {
                case REVISION_PENDING : return new IDetectionState[] { DISCARDED, VALIDATION_PENDING };
                case REVISED : return new IDetectionState[] { DISCARDED, VALIDATION_PENDING };
                case VALIDATION_PENDING : return new IDetectionState[] { DISCARDED };
                case VIOLATION_SENT : return new IDetectionState[0];
                case VIOLATION_PROCESSED : return new IDetectionState[0];
                case DISCARDED : return new IDetectionState[] { VALIDATION_PENDING };
            }
            throw new AssertionError();
        }

        @Override
        public IDetectionState getTransition() {
            // REVISION_PENDING and DISCARDED both lead to REVISED, REVISED leads to
            // VALIDATION_PENDING, VALIDATION_PENDING maps to itself, and the violation states give
            // null.
            switch(this) {
                case REVISION_PENDING : return REVISED;
                case REVISED : return VALIDATION_PENDING;
                case VALIDATION_PENDING : return VALIDATION_PENDING;
                case VIOLATION_SENT : return null;
                case VIOLATION_PROCESSED : return null;
                case DISCARDED : return REVISED;
            }
            return null;
        }

        @Override
        public String getFilter() {
            // Builds a query clause fragment for this state; DISCARDED gives " AND state IN (2)".
            return " AND state IN (%val)".replace("%val", String.valueOf(getStateValue()));
        }
    }

    /**
     * One label is styled for selected rows and one for other rows, each set up once from the
     * table's cell look.
     */
    private class MyRedTimeRenderer extends FlatCellRender {

        private final FlatLabel flatLabel = new FlatLabel();
        private final FlatLabel flatLabelSelected = new FlatLabel();

        public MyRedTimeRenderer(FlatTableVerticalFilter table) {
            super(table);
            this.flatLabel.getLook().font = this.flatTable.getLook().cellFont;
            this.flatLabel.getLook().opaque = this.flatTable.getLook().cellOpaque;
            this.flatLabel.getLook().colorBackground = this.flatTable.getLook().cellColorBackground;
            this.flatLabel.getLook().colorForeground = this.flatTable.getLook().cellColorForeground;
            this.flatLabel.getLook().horizontalAlignment = SwingConstants.CENTER;
            this.flatLabelSelected.getLook().font = this.flatTable.getLook().cellFontSelected;
            this.flatLabelSelected.getLook().opaque = this.flatTable.getLook().cellOpaqueSelected;
            this.flatLabelSelected.getLook().colorBackground = this.flatTable.getLook().cellColorBackgroundSelected;
            this.flatLabelSelected.getLook().colorForeground = this.flatTable.getLook().cellColorForegroundSelected;
            this.flatLabelSelected.getLook().horizontalAlignment = SwingConstants.CENTER;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            FlatLabel component = isSelected ? this.flatLabelSelected : this.flatLabel;

            // The cell value must be a Long in milliseconds. 3250 becomes 3.25 after float
            // division and prints as "3.25" whatever the locale separator.
            long redTime = (Long) value;
            component.setText(decimalFormat.format(redTime / 1000.0f).replace(",", "."));
            return component;
        }
    }

}
