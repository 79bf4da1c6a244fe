/*
 * Shows one page of contract summaries in a sortable, multi-select table and drives the contract
 * edition panel and the owning window's toolbar from it. A row selection is passed to the edition
 * panel. The edit toggle switches both that panel and the visibility of the new, enable and
 * disable buttons. Enable and disable send one server call per selected row, then the pagination
 * component reloads the current page. Both the pagination component and the edition panel are set
 * after construction and may still be null. Rows appear only through reload().
 */
package art.client.gost.components.accessprofiles.contracts;

import art.client.GUI.components.ArticFlatPanel;
import art.client.gost.Gost;
import art.client.gost.components.windows.WindowAccessProfiles;
import art.client.gost.interfaces.IGostPanel;
import art.client.gost.invokes.InvokesAccessProfiles;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.icons.FlatIcons;
import art.library.model.devices.Device;
import art.library.model.devices.gost.types.permissions.Access_Contract;
import art.library.model.devices.gost.types.permissions.Access_Contract_Profile;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AccessProfilesContractSummaryTable extends ArticFlatPanel implements IGostPanel{
    
    //COMPONENTS
    private final FlatTableVerticalFilter table = new FlatTableVerticalFilter();
    /**
     * Set from outside; while it is null, enable and disable still reach the server but the page
     * is not refreshed.
     */
    private AccessProfilesContractsPaginationComponent paginationComponent;
    /**
     * Set through setPanelEdition; edit() and the selection listener tolerate null here, but
     * createNewContract does not.
     */
    private AccessProfilescontractsPanelEdition panelEdition;
    
    private FlatButton buttonNewContract;
    private FlatButton buttonEnableContract;
    private FlatButton buttonDisableContract;
    /**
     * Edit is the only button that stays visible when editing is off; the other three follow its
     * state through edit().
     */
    private FlatToggleButton buttonEdit;

    //INIT COMPONENTS
    public AccessProfilesContractSummaryTable() {
        initialise();
    }

    public void setPaginationComponent(AccessProfilesContractsPaginationComponent paginationComponent) {
        this.paginationComponent = paginationComponent;    
    }
    //==INITIALISE COMPONENTS==========================================

    private void initialise(){
        buttonNewContract = new FlatButton(Gost.getMessage("&New contract"));
        buttonNewContract.setIcon(FlatIcons.x24.CONTRACT_ADD.getURL());
        buttonNewContract.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonNewContract.revalidate();
        buttonNewContract.addActionListener(this::createNewContract);

        buttonDisableContract = new FlatButton(Gost.getMessage("&Disable contract"));
        buttonDisableContract.setIcon(FlatIcons.x24.CONTRACT_DISABLE.getURL());
        buttonDisableContract.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonDisableContract.revalidate();
        buttonDisableContract.addActionListener(this::disableContract);
        
        buttonEnableContract = new FlatButton(Gost.getMessage("&Enable contract"));
        buttonEnableContract.setIcon(FlatIcons.x24.CONTRACT_ENABLE.getURL());
        buttonEnableContract.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonEnableContract.revalidate();
        buttonEnableContract.addActionListener(this::enableContract);
        
        buttonEdit = new FlatToggleButton(Gost.getMessage("&Edit"));
        buttonEdit.setIcon(FlatIcons.x24.EDIT.getURL());
        buttonEdit.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonEdit.revalidate();
        buttonEdit.addActionListener((evt) ->{edit(buttonEdit.isSelected());});
        
        // The first four columns name a private method of this panel that turns a row object into
        // its text; the last four give only a property name.
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Type"),this, "getType", 2f, false, true, SwingConstants.LEFT));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("NIF/CIF"),this, "getNifcif", 2f, false, true, SwingConstants.LEFT));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Location"),this, "getDevice", 2f, false, true, SwingConstants.LEFT));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Plate"),this, "getPlate", 2f, false, true, SwingConstants.LEFT));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Gost.getMessage("Calendar"),"calendarName", 2f, false, true, SwingConstants.LEFT));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Gost.getMessage("Commencement"),"commencement", 2f, false, true, SwingConstants.LEFT));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Gost.getMessage("Expiration"),"expiration", 2f, false, true, SwingConstants.LEFT));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Gost.getMessage("Unsubscribe"),"unsubscribe", 2f, false, true, SwingConstants.LEFT));
        table.initialise();
        table.addFlatTableListener(new MyFlatTableListener());
        // The sort column is matched by its title, so it must use the same message as the Plate
        // column above.
        table.tableData.properties.sortNameColumn = Gost.getMessage("Plate");
        table.tableData.properties.sortAscendent = true;
        table.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setMinimumSize(new Dimension(250,0));

        table.allowEditing(false);
        table.setEditable(true);
        table.revalidate(); 
        table.repaint();
        // panelEdition is still null at this point, so this call only hides the three contract
        // buttons until Edit is pressed.
        edit(false);
        
        this.setCenterComponent(table);
    }

    @Override
    public void edit(boolean value){
        if (panelEdition != null)
            panelEdition.edit(value);
        buttonNewContract.setVisible(value);
        buttonEnableContract.setVisible(value);
        buttonDisableContract.setVisible(value);
    }
    
    private void createNewContract(ActionEvent evt){
        // Clears the selection so that no existing row stays marked while a blank contract is
        // shown.
        table.clearSelection();
        
        Access_Contract contract = new Access_Contract();
        contract.profile = new Access_Contract_Profile();
        // Both dates start at the current time in epoch milliseconds, so the new contract begins
        // and ends at the same instant until the user edits them.
        contract.profile.commencement = System.currentTimeMillis();
        contract.profile.expiration = System.currentTimeMillis();
        
        panelEdition.reloadContract(contract);
    }
    
    private void disableContract(ActionEvent evt) {
        // Each selected row must be an Access_Contract_Summary or the cast throws; an empty
        // selection makes no server calls but still reloads the page.
        for (Object obj : table.getSelectedData()){
            Access_Contract_Summary summary = Access_Contract_Summary.class.cast(obj);
            InvokesAccessProfiles.setContractSubscriptionNoException(
                    WindowAccessProfiles.serverAccess, summary, false);
        }
        // The page is reloaded once after the loop rather than per row, so the table shows the new
        // state of every changed row together.
        if (paginationComponent != null)
            paginationComponent.reloadCurrentPage();
    }
    
    private void enableContract(ActionEvent evt) {
        // Same steps as disableContract, but passes true to the subscription call for each
        // selected row.
        for (Object obj : table.getSelectedData()){
            Access_Contract_Summary summary = Access_Contract_Summary.class.cast(obj);
            InvokesAccessProfiles.setContractSubscriptionNoException(
                    WindowAccessProfiles.serverAccess, summary, true);
        }
        if (paginationComponent != null)
            paginationComponent.reloadCurrentPage();
    }

    private class MyFlatTableListener extends FlatTableListener{

        @Override
        public void selection(Object[] selection) {
            if (panelEdition == null)
                return;
            // Only a single selected row is loaded into the edition panel; no row, a null array or
            // several rows clear it with null, so selecting three rows empties the form.
            if (selection != null && selection.length == 1 ){
                Access_Contract_Summary summary = Access_Contract_Summary.class.cast(selection[0]);
                panelEdition.reloadSummary(summary);
            }else{
                panelEdition.reloadSummary(null);
            }
                
        }

        @Override
        public void doubleClick(Object[] selectionIfo) {
        }

        @Override
        public void add(int rowIndex) {
        }

        @Override
        public void delete(Object[] recordIfo, KeyEvent keyEvent) {
        }

        @Override
        public void modified(Object object) {
        }

        @Override
        public void button(Object buttonClicked, Object[] recordIfo) {
        }
        
    }

    public void setPanelEdition(AccessProfilescontractsPanelEdition panelEdition) {
        this.panelEdition = panelEdition;
    }

    public void reload(List<Access_Contract_Summary> lSummary){
        // Copies the list into an array for the table; a null list throws here.
        reload(lSummary.toArray(new Access_Contract_Summary[0]));
    }
    public void reload(Access_Contract_Summary[] lSummary) {
            // Replaces all rows with the given page.
            table.tableData.setData(lSummary);
            table.repaint();
    }
    
    //==TABLE FUNCTIONS=========================================================

    private String getType(Object obj){
        Access_Contract_Summary summary = Access_Contract_Summary.class.cast(obj);
        return summary.type;
    }    
    
    private String getNifcif(Object obj){
        Access_Contract_Summary summary = Access_Contract_Summary.class.cast(obj);
        return summary.nifcif;
    }
 
    private String getDevice(Object obj){
        Access_Contract_Summary summary = Access_Contract_Summary.class.cast(obj);
        // Looks the device id up in the shared device model and shows that device's toString text;
        // an id with no match is shown as the raw id.
        Device d = Shared.model.modelDevices.getDevice(summary.device);
        return d != null ? d.toString() : summary.device;
    }    
    
    private String getPlate(Object obj){
        Access_Contract_Summary summary = Access_Contract_Summary.class.cast(obj);
        return summary.plate;
    }

    @Override
    public void selected() {
        // Removing first keeps the buttons from being added twice when selected() runs more than
        // once.
        deselected();
        Window w = SwingUtilities.getWindowAncestor(this);
        // Nothing is added while the panel has no window ancestor; that ancestor must be a
        // FlatWindow or the cast throws.
        if (w != null){
            FlatWindow fw = FlatWindow.class.cast(w);
            fw.addButtonSeparator();
            fw.addButtonMenu(buttonEdit);
            fw.addButtonSeparator();
            // The toolbar order is separator, Edit, separator, then the three contract buttons as
            // one group.
            fw.addButtonMenu(buttonNewContract, buttonEnableContract, buttonDisableContract);
        }
    }

    @Override
    public void deselected() {
        Window w = SwingUtilities.getWindowAncestor(this);
        // Does nothing when the panel has no window ancestor; otherwise the window must be a
        // FlatWindow, as in selected().
        if (w != null){
            FlatWindow fw = FlatWindow.class.cast(w);
            fw.removeComponentMenu(buttonEdit, buttonNewContract, buttonEnableContract, buttonDisableContract);
        }
    }
    
}
