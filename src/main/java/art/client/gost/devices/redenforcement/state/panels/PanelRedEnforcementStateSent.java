/*
 * Shows when a detection was sent and by whom, as a two-row table in a border layout. initialise
 * creates the rows and updateFields fills them, each addressing a row by its translated label, so
 * both must use the same message keys. getStateName and getTimestamp let the surrounding state
 * list title and date this panel.
 */
package art.client.gost.devices.redenforcement.state.panels;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelStateInformation;
import art.library.model.devices.gost.red.types.RedEnforcement_Detection_State_Sent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

/**
 * Shows when a violation was sent, and by whom.
 */
public class PanelRedEnforcementStateSent extends AbstractPanelStateInformation<RedEnforcement_Detection_State_Sent> {

    public PanelRedEnforcementStateSent(RedEnforcement_Detection_State_Sent stateInformation, List<Component> editingFields) {
        super(stateInformation, editingFields);
    }

    @Override
    protected void initialise() {
        tableState.addTextField(Gost.getMessage("Timestamp"), 24);
        tableState.addTextField(Gost.getMessage("User"), 24);

        this.setLayout(new BorderLayout());
        this.add(tableState.getScrollPane(), BorderLayout.CENTER);
    }

    @Override
    protected void updateFields() {
        // The long timestamp goes through the inherited dateFormat, and the user is shown as
        // stored.
        tableState.setValue(Gost.getMessage("Timestamp"), dateFormat.format(getState().timestamp));
        tableState.setValue(Gost.getMessage("User"), getState().user);
    }

    @Override
    public String getStateName() {
        return Gost.getMessage("Sent");
    }

    @Override
    public long getTimestamp() {
        return getState().timestamp;
    }
}
