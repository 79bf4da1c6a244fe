/*
 * Pages through contract summaries from the access server in fixed-size chunks and loads each
 * chunk into the linked summary table. prepareQuery resets paging and asks the server for the page
 * count using the current filter, then goToPage fetches one page by offset. The first, previous,
 * next and last buttons call goToPage, which ignores pages out of range, and a label shows the
 * 1-based page against the total.
 */
package art.client.gost.components.accessprofiles.contracts;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.gost.components.windows.WindowAccessProfiles;
import art.client.gost.interfaces.IGostPanel;
import art.client.gost.invokes.InvokesAccessProfiles;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;
import art.library.model.devices.gost.types.permissions.List_Contracts;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JLabel;

public class AccessProfilesContractsPaginationComponent extends ArticFlatPanel implements IGostPanel {

	/**
	 * Rows per page; used as the request size and to compute each page's offset.
	 */
	private long LIMIT = 1000;
	/**
	 * -1 means no page loaded yet. It makes updateCurrentPage show "0/..." and lets
	 * reloadCurrentPage do nothing.
	 */
	private long currentPage = -1;
	private long total_pages = 0;
	private String filter = "";
	
	private AccessProfilesContractSummaryTable table;
	private FlatLabel labelCurrentPage; 
	private final List<FlatButton> lbuttons = new ArrayList<>();
	
	public AccessProfilesContractsPaginationComponent() {
		
		initialise();
	}
	
	/**
	 * Must be called before any page can load, since goToPage returns early while table is null.
	 * It also gives the table a link back to this component.
	 */
	public void setTable(AccessProfilesContractSummaryTable table) {
		
		this.table = table;
		this.table.setPaginationComponent(this);
	}
	
	public void setFilter(String filter) {
		
		this.filter = filter;
	}
	
	/**
	 * Fetches the current page again with the stored filter. Before any load, or after a query
	 * with no pages, the bounds check turns it into a no-op.
	 */
	public void reloadCurrentPage() {
		
		goToPage(currentPage);
	}
	
	
	private void initialise() {
		
		FlatButton buttonFirst = new FlatSyncButton();
		buttonFirst.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fast-backward-arrows.png"));
		buttonFirst.addActionListener(this::goToFirstPage);
		
		FlatButton buttonPrevious = new FlatSyncButton();
		buttonPrevious.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play40.png"));
		buttonPrevious.addActionListener(this::goToPreviousPage);

		labelCurrentPage = new FlatLabel("0/0");
		labelCurrentPage.getLook().horizontalAlignment = JLabel.CENTER;
		labelCurrentPage.getLook().font = new Font(labelCurrentPage.getLook().font.getName(), Font.PLAIN, 18);
		labelCurrentPage.revalidate();
		
		FlatButton buttonNext = new FlatSyncButton();
		buttonNext.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play39.png"));
		buttonNext.addActionListener(this::goToNextPage);
		
		FlatButton buttonLast = new FlatSyncButton();
		buttonLast.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fast-forward-arrows.png"));
		buttonLast.addActionListener(this::goToLastPage);
		
		setLayout(new GridLayout(1, 5));
	
		add(getPanelWith(buttonFirst).withRightBorder());
		add(getPanelWith(buttonPrevious).withLeftAndRightBorders());
		add(getPanelWith(labelCurrentPage).withLeftAndRightBorders());
		add(getPanelWith(buttonNext).withLeftAndRightBorders());
		add(getPanelWith(buttonLast).withLeftBorder());
		
		// Gathers the four navigation buttons found in this panel so goToPage can disable and
		// enable them together.
		ArticSwingUtils.getComponentsOfType(this, FlatButton.class).forEach(button -> {
			
			FlatButton btn = FlatButton.class.cast(button);
			lbuttons.add(btn);
			
			btn.getLook().horizontalAlignment = JLabel.CENTER;
			btn.setFocusPainted(false);
			btn.revalidate();
		});
		
		setPreferredSize(new Dimension(0, 40));
	}
	
	private void disableButtons() {
		
		lbuttons.stream().forEach(btn -> btn.setEnabled(false));
	}
	
	private void enableButtons() {
		
		lbuttons.stream().forEach(btn -> btn.setEnabled(true));
	}
	
	private void updateCurrentPage() {
		
		// Shown 1-based: page 0 of 3 shows "1/3".
		labelCurrentPage.setText((currentPage + 1) + "/" + total_pages);
	}
	
	private void goToNextPage(ActionEvent evt) {
		
		goToPage(currentPage + 1);
	}
	
	private void goToFirstPage(ActionEvent evt) {
		
		goToPage(0);
	}
	
	private void goToPreviousPage(ActionEvent evt) {
		
		goToPage(currentPage - 1);
	}
	
	private void goToLastPage(ActionEvent evt) {
		
		// With no pages this asks for page -1, which goToPage rejects.
		goToPage(total_pages - 1);
	}
	

	
	/**
	 * Call after setFilter: it reads the stored filter. A failed request or zero pages empties the
	 * table and leaves the label at "0/0".
	 */
	public void prepareQuery() {
		
		currentPage = -1;
		total_pages = 0;
		
		Optional<List_Contracts> listContractsOpt = InvokesAccessProfiles.listContractsValuesNoException(WindowAccessProfiles.serverAccess, 0, LIMIT, filter);
		
		if(! listContractsOpt.isPresent()) {
			table.reload(new Access_Contract_Summary[0]);
			updateCurrentPage();
			return;
		}
		
		// The page count the server reports for the filter drives the bounds check in goToPage.
		total_pages = listContractsOpt.get().pages.intValue();
		
		if(total_pages == 0) {
			table.reload(new Access_Contract_Summary[0]);
			updateCurrentPage();
		}else {
			goToPage(0);
		}
	}
	
	private void goToPage(long page) {
		
		if(table == null) {
			return;
		}
		
		// This check makes the navigation buttons safe at both ends, e.g. next on the last page
		// does nothing.
		if(page < 0 || page >= total_pages) {
			return;
		}
		
		disableButtons();
		
		currentPage = page;
		
		// The offset is page × LIMIT, so page 2 asks for rows from 2000. A failed call yields an
		// empty list, so the table is cleared rather than left showing the old page.
		List<Access_Contract_Summary> summary = InvokesAccessProfiles.listContractsNoException(
				WindowAccessProfiles.serverAccess, currentPage * LIMIT, LIMIT, filter).orElseGet(ArrayList::new);
		
		table.reload(summary);
		enableButtons();
		updateCurrentPage();
	}

	@Override
	public void selected() {
		
	}

	@Override
	public void deselected() {
		
	}
}
