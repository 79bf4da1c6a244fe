/*
 * Shows a detection's violation outcome as four labelled rows: code, description, penal and
 * record. initialise creates the rows and updateFields fills them by the same translated labels.
 * The timestamp has no row but is still returned by getTimestamp.
 */
package art.client.gost.devices.redenforcement.state.panels;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelStateInformation;
import art.library.model.devices.gost.red.types.RedEnforcement_Detection_State_Violation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

public class PanelRedEnforcementStateViolation extends AbstractPanelStateInformation<RedEnforcement_Detection_State_Violation> {

    public PanelRedEnforcementStateViolation(RedEnforcement_Detection_State_Violation stateInformation, List<Component> editingFields) {
        super(stateInformation, editingFields);
    }

    @Override
    protected void initialise() {
        tableState.addTextField(Gost.getMessage("Code"), 24);
        tableState.addTextField(Gost.getMessage("Description"), 24);
        tableState.addTextField(Gost.getMessage("Penal"), 24);
        tableState.addTextField(Gost.getMessage("Record"), 24);

        this.setLayout(new BorderLayout());
        this.add(tableState.getScrollPane(), BorderLayout.CENTER);
        this.revalidate();
        this.repaint();
    }

    @Override
    protected void updateFields() {
        tableState.setValue(Gost.getMessage("Code"), getState().code);
        tableState.setValue(Gost.getMessage("Description"), getState().description);
        // The boolean penal flag becomes a translated Yes or No. Unlike on the discard panel, the
        // description is shown untranslated.
        tableState.setValue(Gost.getMessage("Penal"), Gost.getMessage(getState().penal ? "Yes" : "No"));
        tableState.setValue(Gost.getMessage("Record"), getState().record);
    }

    @Override
    public String getStateName() {
        return Gost.getMessage("Violation");
    }

    @Override
    public long getTimestamp() {
        return getState().timestamp;
    }
}
