/*
 * Builds the contracts screen for access profiles. On the left is a filter panel. On the right, a
 * second split holds the contract table with its pagination bar and the edition panel for the
 * selected contract. The table, pagination component and edition panel are created once here and
 * wired together. Selection changes reach all three in a fixed order.
 */
package art.client.gost.components.accessprofiles.contracts;

import art.client.GUI.components.ArticFlatPanel;
import art.client.gost.Gost;
import art.client.gost.interfaces.IGostPanel;
import art.library.gui.flat.FlatSplitPane;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class AccesProfilesContracts extends ArticFlatPanel implements IGostPanel{

    private AccessProfilesContractSummaryTable table;
    private AccessProfilesContractsPaginationComponent paginationComponent;
    private AccessProfilescontractsPanelEdition panelEdition;  

    //INIT COMPONENTS
    public AccesProfilesContracts() {
        // reload() is empty, so the constructor only builds and wires the layout.
        initialise();
        reload();
    }

      //==INITIALISE COMPONENTS==========================================

    private void  initialise(){
        table = new AccessProfilesContractSummaryTable();
        paginationComponent = new AccessProfilesContractsPaginationComponent();
        // setTable links both ways, so the table also holds the pagination component and reloads
        // the page after contracts are enabled or disabled.
        paginationComponent.setTable(table);
        FlatSplitPane panel_main = new FlatSplitPane();
        AccessProfilesContractsFilterComponent filterComponent = new AccessProfilesContractsFilterComponent(paginationComponent);
        
        FlatSplitPane splitPane_Table = new FlatSplitPane();
        ArticFlatPanel panel_table = new ArticFlatPanel();
        
        panel_table.setCenterComponent(table.withBottomBorder());
        panel_table.setSouthComponent(paginationComponent.withTopBorder());
        
        ArticFlatPanel panel_editing = new ArticFlatPanel();
        panelEdition = new AccessProfilescontractsPanelEdition();
        // Without this the table's selection listener and its edit() skip the edition panel, since
        // both check it for null.
        table.setPanelEdition(panelEdition);
        panel_editing.setCenterComponent(panelEdition.getPanelWithTitle(Gost.getMessage("Selected contract")));
        panel_editing.setPreferredSize(new Dimension (300,0));    
        
        splitPane_Table.setOneTouchExpandable();
        splitPane_Table.setDividerSize(16);
        splitPane_Table.setLeftComponent(panel_table);
        splitPane_Table.setRightComponent(panel_editing);
    
        splitPane_Table.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Keeps the editing panel at 40% of the inner split's width; for example, a 1000
                // px wide split gives it a preferred width of 400.
                panel_editing.setPreferredSize(new Dimension((int)(splitPane_Table.getWidth() * 0.4F),0));
            }
        });
        splitPane_Table.setDividerLocation(0.65);
              
        panel_main.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Likewise keeps the inner split at 70% of the main panel's width, so a 1200 px
                // wide main panel gives it 840.
                splitPane_Table.setPreferredSize(new Dimension((int)(panel_main.getWidth() * 0.7F), 0));
            }
        });
        
        panel_main.setOneTouchExpandable();
        panel_main.setDividerSize(16);
        panel_main.setLeftComponent(filterComponent.getPanelWithTitle(Gost.getMessage("Filters")));
        panel_main.setRightComponent(splitPane_Table);
        panel_main.setDividerLocation(0.3);    
            
        this.setCenterComponent(panel_main);
   }

    @Override
    public void reload() {
    }

    @Override
    public void selected() {
        // Clearing first means a repeated selected() does not add the table's toolbar buttons to
        // the window a second time.
        deselected();
        panelEdition.selected();
        paginationComponent.selected();
        table.selected();
    }

    @Override
    public void deselected() {
        panelEdition.deselected();
        paginationComponent.deselected();
        table.deselected();
    }

}
