/*
 * Shows a detection's RedEnforcement_Detection_State_Validation record as four labelled rows:
 * timestamp, user, police license and police unit. initialise creates the rows and updateFields
 * fills them. Rows are matched by the same translated labels, so a renamed key must change in both
 * places.
 */
package art.client.gost.devices.redenforcement.state.panels;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelStateInformation;
import art.library.model.devices.gost.red.types.RedEnforcement_Detection_State_Validation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

public class PanelRedEnforcementStateRevision extends AbstractPanelStateInformation<RedEnforcement_Detection_State_Validation> {

    public PanelRedEnforcementStateRevision(RedEnforcement_Detection_State_Validation stateInformation, List<Component> editingFields) {
        super(stateInformation, editingFields);
    }

    @Override
    protected void initialise() {
        tableState.addTextField(Gost.getMessage("Timestamp"), 24);
        tableState.addTextField(Gost.getMessage("User"), 24);
        tableState.addTextField(Gost.getMessage("Police license"), 24);
        tableState.addTextField(Gost.getMessage("Police unit"), 24);

        this.setLayout(new BorderLayout());
        this.add(tableState.getScrollPane(), BorderLayout.CENTER);
        this.revalidate();
        this.repaint();
    }

    @Override
    protected void updateFields() {
        // Only the timestamp is converted, through dateFormat; user, license and unit are shown as
        // stored, without translation.
        tableState.setValue(Gost.getMessage("Timestamp"), dateFormat.format(getState().timestamp));
        tableState.setValue(Gost.getMessage("User"), getState().user);
        tableState.setValue(Gost.getMessage("Police license"), getState().policeLicense);
        tableState.setValue(Gost.getMessage("Police unit"), getState().policeUnit);
    }

    @Override
    public String getStateName() {
        // The panel is named Validation, matching the state type it displays.
        return Gost.getMessage("Validation");
    }

    @Override
    public long getTimestamp() {
        return getState().timestamp;
    }
}
