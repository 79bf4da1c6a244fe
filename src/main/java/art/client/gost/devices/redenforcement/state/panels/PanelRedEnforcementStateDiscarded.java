/*
 * Shows how a detection was discarded, as a scroll pane of labelled text rows for timestamp, user
 * and description. initialise creates the rows and updateFields fills them from the state object.
 * The translated labels given to addTextField are the keys setValue later uses, so both methods
 * must use the same message keys.
 */
package art.client.gost.devices.redenforcement.state.panels;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelStateInformation;
import art.library.model.devices.gost.red.types.RedEnforcement_Detection_State_Discarded;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

public class PanelRedEnforcementStateDiscarded extends AbstractPanelStateInformation<RedEnforcement_Detection_State_Discarded> {

    public PanelRedEnforcementStateDiscarded(RedEnforcement_Detection_State_Discarded stateInformation, List<Component> editingFields) {
        super(stateInformation, editingFields);
    }

    @Override
    protected void initialise() {
        tableState.addTextField(Gost.getMessage("Timestamp"), 24);
        tableState.addTextField(Gost.getMessage("User"), 24);
        tableState.addTextField(Gost.getMessage("Description"), 24);

        this.setLayout(new BorderLayout());
        this.add(tableState.getScrollPane(), BorderLayout.CENTER);
        this.revalidate();
        this.repaint();
    }

    @Override
    protected void updateFields() {
        // The numeric timestamp goes through the inherited dateFormat. The description goes
        // through Gost.getMessage, so a stored message key appears translated.
        tableState.setValue(Gost.getMessage("Timestamp"), dateFormat.format(getState().timestamp));
        tableState.setValue(Gost.getMessage("User"), getState().user);
        tableState.setValue(Gost.getMessage("Description"), Gost.getMessage(getState().description));
    }

    @Override
    public String getStateName() {
        return Gost.getMessage("Discarded");
    }

    @Override
    public long getTimestamp() {
        return getState().timestamp;
    }
}
