package art.client.gost.devices.redenforcement;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelDetection;
import art.client.gost.components.panels.PanelImage;
import art.client.gost.components.panels.PanelMjpegViewer;
import art.client.gost.components.panels.SharedComponentPanel;
import art.client.gost.devices.redenforcement.state.panels.PanelRedEnforcementStateDiscarded;
import art.client.gost.devices.redenforcement.state.panels.PanelRedEnforcementStateProcessed;
import art.client.gost.devices.redenforcement.state.panels.PanelRedEnforcementStateRevision;
import art.client.gost.devices.redenforcement.state.panels.PanelRedEnforcementStateSent;
import art.client.gost.devices.redenforcement.state.panels.PanelRedEnforcementStateViolation;
import art.client.gost.interfaces.IDetectionState;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.model.devices.gost.red.RedEnforcement;
import art.library.model.devices.gost.red.types.RedEnforcement_Detection;
import art.library.model.devices.gost.red.types.RedEnforcement_Detection_Image;
import art.library.model.devices.gost.red.types.RedEnforcement_Detection_State_Discarded;
import art.library.model.devices.gost.red.types.RedEnforcement_Detection_Summary;
import art.library.utils.synchro.Mutex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class implements the main panel to show information associated to an infraction detection.
 */
@SuppressWarnings("serial")
public class PanelRedEnforcementDetection extends AbstractPanelDetection<RedEnforcement, RedEnforcement_Detection, RedEnforcement_Detection_Summary> {

	private final SimpleDateFormat dateFormat;
	private HashMap<String, Component> dictImages;											// Key->tab's name; Object->component's tab
	private Consumer<Boolean> enableComboReasons;
	private Consumer<RedEnforcement_Detection_State_Discarded> loadDiscard;
	private FlatTabbedPane tabbedPaneImages;
	private FlatTableInput tableInput; 			
	private List<Component> editingFields;													// List of edit components
	private Runnable reloadPanelStateButtons;
	private Runnable reloadComboDiscardings;
	private FlatTabbedPane tabbedPaneStates;

	private final Mutex mutex;

	/*
	 * Reloads the tabs of the detection states
	 */
	private void reloadStateTabs() {
		// One tab per non-null section of the last state, always in the order revision, discarded,
		// violation, sent, processed.
		this.tabbedPaneStates.removeAll();
		if(this.getCurrentDetection().getLastState().revision != null) {
			this.tabbedPaneStates.addTab(Gost.getMessage("Revision"), new PanelRedEnforcementStateRevision(this.getCurrentDetection().getLastState().revision, this.editingFields));
		}
		if(this.getCurrentDetection().getLastState().discarded != null) {
			this.tabbedPaneStates.addTab(Gost.getMessage("Discarded"), new PanelRedEnforcementStateDiscarded(this.getCurrentDetection().getLastState().discarded, this.editingFields));
		}
		if(this.getCurrentDetection().getLastState().violation != null) {
			this.tabbedPaneStates.addTab(Gost.getMessage("Violation"), new PanelRedEnforcementStateViolation(this.getCurrentDetection().getLastState().violation, this.editingFields));
		}
		if(this.getCurrentDetection().getLastState().sent != null) {
			this.tabbedPaneStates.addTab(Gost.getMessage("Sent"), new PanelRedEnforcementStateSent(this.getCurrentDetection().getLastState().sent, this.editingFields));
		}
		if(this.getCurrentDetection().getLastState().processed != null) {
			this.tabbedPaneStates.addTab(Gost.getMessage("Processed"), new PanelRedEnforcementStateProcessed(this.getCurrentDetection().getLastState().processed, this.editingFields));
		}
	}

	/**
	 * This enumeration represents the set of valid parameters to edit and update data about an infraction detection
	 *
	 */
	private enum PARAMETERS {

		STATE("state"), PLATE("plate"), DISCARDED("discarded"); 

		private final String param; 

		PARAMETERS(String param) {
			this.param = param;
		}

		/**
		 * Set the parameters for a given panel
		 * @param panel : panel to set the interoperability parameter
		 * @param value : value of the interoperability parameter
		 */		
		public void setParameter(AbstractPanelDetection<?, ?, ?> panel, Object value) {
			// String.valueOf turns a null value into the text "null".
			panel.addParameter(new InteropParameter(param, String.valueOf(value)));
		}

		/**
		 * Removes the parameters for a given panel
		 * @param panel : panel to set the interoperability parameter
		 */		
		public void clearParameter(AbstractPanelDetection<?, ?, ?> panel) {
			panel.removeParameter(param);
		}

		/**
		 * Returns if the corresponding parameter exists or not in a given panel.
		 * @param panel : panel to set the interoperability parameter
		 */		
		public boolean existParameter(AbstractPanelDetection<?, ?, ?> panel) {
			// Presence means the value was changed since the last reload. validateChanges relies
			// on this.
			return panel.getParameter(param).isPresent();
		}
	};

	/**
	 * Creates a new detection panel
	 * @param device : device owning the detection
	 * @param detection : detection used to get the details
	 * @param states : collection of the detection's states
	 */
	public PanelRedEnforcementDetection(RedEnforcement device, RedEnforcement_Detection detection, IDetectionState[] states) {
		super(device, detection, states);
		// The date pattern goes through the message table, so each language can have its own
		// format.
		dateFormat = new SimpleDateFormat(Gost.getMessage("dd/MM/yyyy HH:mm:ss"));
		this.mutex = new Mutex();
	}

	/**
	 * Sets if components are in edit mode or not
	 * @param value : true if components must be set to edit mode, false otherwise
	 */
	@Override
	protected void edit(boolean value) {
		// Every control in editingFields, including the state buttons and the frame buttons,
		// follows edit mode.
		this.editingFields.forEach(com -> com.setEnabled(value));
	}

	/**
	 * Applies additional actions to reload the panel associated to the detection
	 * @param detection : current detection
	 */
	@Override
	protected void reloadPanel(RedEnforcement_Detection detection) {
		// The order matters here. The table reload empties the discard combo and refills it, and
		// enableComboReasons(false) clears the discard on the edited copy. Only after that does
		// loadDiscard select the stored reason from the original.
		this.reloadStateTabs();
		this.reloadTableFields();
		this.reloadImageTabs();
		this.enableComboReasons.accept(false);
		if(this.getCloneFromOriginal().getLastState() != null) {

			if(this.getCloneFromOriginal().getLastState().discarded != null) {
				this.loadDiscard.accept(this.getCloneFromOriginal().getLastState().discarded);
			}
		}
		// Parameters are cleared last because selecting the stored reason fires the combo
		// listener, which sets DISCARDED. After a reload, only changes the user makes count.
		Stream.of(PARAMETERS.values()).forEach(param -> param.clearParameter(this));
	}

	/**
	 * Loads the information corresponding to images
	 */
	private void reloadImageTabs() {
		try {
			// Held for writing so that dictImages and the tab set are rebuilt as one step.
			this.mutex.lockWrite();
			// An empty or null image list clears everything. It also returns before
			// detectionHasSameImageTypes, which reads images.size().
			if(this.getCurrentDetection().images == null || this.getCurrentDetection().images.size() == 0) {
				this.tabbedPaneImages.removeAll();
				this.tabbedPaneImages.revalidate();
				this.tabbedPaneImages.repaint();
				this.dictImages.clear();
				return;
			}
			// When the new detection has exactly the same image names, only the data is swapped in
			// place. The tabs and the current selection are kept rather than rebuilt.
			if(this.detectionHasSameImageTypes()) {
				updateTabImages();
			} else {
				this.dictImages.clear();
				for(RedEnforcement_Detection_Image image : this.getCurrentDetection().images) {
					this.dictImages.put(image.name, this.getTabComponent(image));
				}

				this.tabbedPaneImages.removeAll();
				this.tabbedPaneImages.revalidate();
				/**
				 * Tab for all images
				 */
				this.tabbedPaneImages.addTab(Gost.getMessage("Images"), this.getPanelImages());
				// Tab titles are the image names with the first letter upper-cased before
				// translation, so a name must be at least one character long.
				this.dictImages.keySet().forEach(k -> this.tabbedPaneImages.addTab(Gost.getMessage(k.substring(0, 1).toUpperCase() + k.substring(1)), getSharedComponentPanel(this.dictImages.get(k))));
				if(this.tabbedPaneImages.getComponentCount() > 0) {
					// selected() is called directly because the change listener does not fire when
					// the selected tab stays the same. Every tab here is a SharedComponentPanel,
					// so the cast holds.
					if(this.tabbedPaneImages.getSelectedComponent() != null) {
						((SharedComponentPanel) this.tabbedPaneImages.getSelectedComponent()).selected();
					} else {
						((SharedComponentPanel) this.tabbedPaneImages.getComponent(0)).selected();
						this.tabbedPaneImages.setSelectedIndex(0);
					}
				}
			}
		} finally {
			this.mutex.releaseWrite();
		}
	}

	/**
	 * Updates exising images
	 */
	private void updateTabImages() {
		for(String name : this.dictImages.keySet()) {
			for(RedEnforcement_Detection_Image image : this.getCurrentDetection().images) {
				// Only the first image with a matching name is used. A failure to load one image
				// leaves its component blank and moves on to the next name.
				if(name.equals(image.name)) {
					Component com = this.dictImages.get(name);
					try {
						if(com instanceof PanelImage) {
							PanelImage.class.cast(com).setData(image.data);
						} else if (com instanceof PanelMjpegViewer){
							PanelMjpegViewer.class.cast(com).setData(image.data);
						}
						break;
					} catch (Exception ex) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Loads the information corresponding to text fields
	 */
	private void reloadTableFields() {
		//Detection fields
		this.tableInput.setValue(Gost.getMessage("Timestamp"), this.dateFormat.format(this.getCurrentDetection().getLastState().timestamp));
		this.tableInput.setValue(Gost.getMessage("Location"), this.getCurrentDetection().device.location);
		this.tableInput.setValue(Gost.getMessage("Plate"), this.getCurrentDetection().getLastState().vehicle.neural.plate);
		this.tableInput.setValue(Gost.getMessage("Confidence"), roundDecimal(this.getCurrentDetection().getLastState().vehicle.neural.plateConfidence, 1));
		this.tableInput.setValue(Gost.getMessage("Red time"), TableRedEnforcementDetection.convertMilisToSeconds(this.getCurrentDetection()));
		this.tableInput.setValue(Gost.getMessage("Country"), this.getCurrentDetection().getLastState().vehicle.neural.country);
		this.tableInput.setValue(Gost.getMessage("Current state"), this.getCurrentStateString(this.getCurrentDetection().getLastState().state));
		this.reloadPanelStateButtons.run();
		this.reloadComboDiscardings.run();

		// Cleared after the stored plate is shown, so the plate is only sent when it is edited
		// after this reload.
		PARAMETERS.PLATE.clearParameter(this);

		//Repaint table
		this.tableInput.repaint();
	}

	/**
	 * Returns if exist the same images or not.
	 * @return If the currente detection has the same images or not.
	 */
	private boolean detectionHasSameImageTypes() {
		// Names are the only thing compared. Duplicate names in the image list collapse in the
		// map, so the sizes differ and the tabs are rebuilt every time.
		if(this.dictImages.size() != this.getCurrentDetection().images.size()) {
			return false;
		}
		for(RedEnforcement_Detection_Image image : this.getCurrentDetection().images) {
			if(!this.dictImages.containsKey(image.name)) {
				return false;
			}
		}
		return true;
	}

	private String getCurrentStateString(int state) {
		// A state value with no matching entry shows the translated "Unknown state" text.
		Optional<IDetectionState> stateOpt = Stream.of(this.states).filter(st -> st.getStateValue() == state).findAny();
		if(stateOpt.isPresent()) {
			return stateOpt.get().toString();
		} else {
			return Gost.getMessage("Unknown state");
		}
	}

	private static String roundDecimal(double value, int nDecimals) {
		// Going through String.valueOf keeps the decimal digits as printed rather than the full
		// binary expansion of the double. RoundingMode.HALF_UP rounds to the nearest, halves away
		// from zero, so 87.41 with 1 decimal gives "87.4" and 87.45 gives "87.5".
		BigDecimal b = new BigDecimal(String.valueOf(value));
		return b.setScale(nDecimals, RoundingMode.HALF_UP).toString();
	}

	/*
	 * Main panel to show all the information
	 */
	@Override
	protected Component getDetectionPanel() {
		try {
			this.editingFields = new ArrayList<>();
			this.dictImages = new HashMap<>();

			FlatPanel panelMain = new FlatPanel();
			this.tabbedPaneImages = new FlatTabbedPane();
			this.tabbedPaneImages.setMinimumSize(new Dimension(0, 0));
			this.tabbedPaneImages.allowTitleChange(false);

			/*
			 * Catch the tab change event to call the function selected to display images
			 */
			this.tabbedPaneImages.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) { //tab change
					// Fires on removeAll as well, when there may be no selected component. Any
					// failure to cast or select is ignored.
					try {
						SharedComponentPanel panel = (SharedComponentPanel) tabbedPaneImages.getSelectedComponent();
						panel.selected();
					} catch (Exception ex) {
					}
				}
			});

			/*
			 * Main split in two panels (top for fields and  bottom for images)
			 */
			FlatSplitPane split = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);

			/*
			 * Fields panel 
			 */

			JComponent panelField = this.getPanelFields();

			/*
			 * Top split: fields on the left, state tabs on the right
			 */
			this.tabbedPaneStates = new FlatTabbedPane();
			this.tabbedPaneStates.allowTitleChange(false);

			FlatSplitPane splitTableTop = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			splitTableTop.setLeftComponent(panelField);
			splitTableTop.setRightComponent(this.tabbedPaneStates);
			splitTableTop.setDividerLocation(0.5);
			splitTableTop.setOneTouchExpandable();


			/*
			 * Proportion between tables and images
			 */
			panelMain.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent evt) {
					// The image area takes the panel height left below the fields, minus 3 pixels.
					// The state tabs take half the width.
					tabbedPaneImages.setPreferredSize(new Dimension(0, panelMain.getHeight() - panelField.getPreferredSize().height - 3));
					tabbedPaneStates.setPreferredSize(new Dimension(panelMain.getWidth()/2, 0));
				}
			});

			split.setTopComponent(splitTableTop);
			split.setBottomComponent(this.tabbedPaneImages);
			// The divider sits one pixel below the preferred height of the fields, so the whole
			// table shows at first.
			split.setDividerLocation(panelField.getPreferredSize().height + 1);
			split.setOneTouchExpandable();

			panelMain.setLayout(new BorderLayout());
			panelMain.add(this.getPanelWithBorders(split, 0, 0, 1, 0), BorderLayout.CENTER);

			return panelMain;
		} catch (Exception ex) {
			// Any failure while building gives an empty panel instead of an exception.
			return new FlatPanel();
		}
	}

	@Override
	protected Object getBodyContent() {
		return null;
	}

	@Override
	protected long getDetectionIdentifier(RedEnforcement_Detection currentDetection) {
		return currentDetection.number;
	}

	/**
	 * Gets the panel for a given Tab. Show images
	 * The Panel is a SharedComponent, so it can be selected. When it is selected, we load the correct view
	 * associated to that tab.
	 */
	private SharedComponentPanel getSharedComponentPanel (Component com) {
		SharedComponentPanel panel = new SharedComponentPanel () {
			@Override
			public void selected() {
				// A Swing component has only one parent, so each image component is moved between
				// the "Images" grid and its own tab. Adding it here takes it out of the grid, and
				// the grid's selected() takes it back.
				this.removeAll();
				this.add(com, BorderLayout.CENTER);	
				this.revalidate();
				this.repaint();
			}
		};
		panel.setLayout(new BorderLayout());	
		return panel;
	}

	/**
	 * Gets the correct component for represent the image. By default, FlatPanel.
	 * If is a .jpg image, we return a PanelImage with the corresponding data. If the format is mjpg, we return
	 * a PanelMJPEG.
	 */
	private Component getTabComponent(RedEnforcement_Detection_Image image) {

		Component com = new FlatPanel(); 										//Default component
		// Formats are matched exactly and case-sensitively. Any other format, or data that fails
		// to load, leaves an empty FlatPanel in the tab.
		if("jpg".equals(image.format)) {	
			//If .jpg image

			try	{
				PanelImage panelImage = new PanelImage();
				panelImage.setData(image.data);
				com = panelImage;
			} catch (Exception ex) {
				//Do nothing
			}
		} else if("mjpg".equals(image.format)) {
			//If mjpg video -- Include selector
			try {
				PanelMjpegViewer panelVideo = new PanelMjpegViewer();
				panelVideo.setData(image.data);
				panelVideo.addFrameListener(this::frameSelected);
				// The frame button follows edit mode like the other editing fields.
				this.editingFields.add(panelVideo.getFrameButton());
				com = panelVideo;
			} catch (Exception ex) {

			}
		}
		return com;
	}

	/*
	 * Get the panel to display all the images.
	 */

	private Component getPanelImages() {
		SharedComponentPanel panel = new SharedComponentPanel () {
			@Override
			public void selected() {
				this.removeAll();
				FlatPanel panelBottom = new FlatPanel();
				int gridW = 0; int gridH = 0;
				// The loop stops at the smallest row count whose square covers the image count,
				// with the width trailing one step behind. GridLayout uses the row count when it
				// is nonzero and derives the columns from the component count. So 3 images give 2
				// rows and 2 columns, and 5 images give 3 rows and 2 columns.
				while(gridH*gridH < dictImages.size()) {
					if(gridW < gridH)
						gridW ++;
					else
						gridH++;
				}
				// With no images both counts stay 0, and GridLayout does not accept zero rows and
				// zero columns together.
				gridW = (gridW > 0) ? gridW : 1;
				gridH = (gridH > 0) ? gridH : 1;
				panelBottom.setLayout(new GridLayout(gridH, gridW));
				dictImages.keySet().forEach(k -> panelBottom.add(getPanelWithTitle(dictImages.get(k), k)));
				this.add(panelBottom, BorderLayout.CENTER);
			}
		};
		panel.setLayout(new BorderLayout());
		panel.setRaisedBorder(1,1,1,1);
		return panel;
	}

	/*
	 * Fields panel (to show current information for edition)
	 */
	private FlatPanel getPanelFields() {
		FlatPanel panel = new FlatPanel();
		this.tableInput = new FlatTableInput(150);
		this.tableInput.addTitle(Gost.getMessage("Red enforcement detection"));
		this.tableInput.addTextField(Gost.getMessage("Timestamp"), 24);
		this.tableInput.addTextField(Gost.getMessage("Location"), 24);
		this.tableInput.addTextField(Gost.getMessage("Plate"), 48);
		this.tableInput.addNumericTextField(Gost.getMessage("Confidence"), 0.0, 0.0, 24);
		this.tableInput.addTextField(Gost.getMessage("Red time"), 24);
		this.tableInput.addTextField(Gost.getMessage("Country"), 24);
		this.tableInput.addTextField(Gost.getMessage("Current state"), 24);
		this.tableInput.addComponent(Gost.getMessage("Change state"), this.getStateButtons(), 48);
		this.tableInput.addComponent(Gost.getMessage("Discard reason"), this.getPanelDiscard(), 24);
		//This is the only editable field
		this.editingFields.add(this.tableInput.getComponentValue(Gost.getMessage("Plate")));
		//Some field are of some uncommon types -- Set units
		this.tableInput.setMeasurementUnits(Gost.getMessage("Confidence"),  Gost.getMessage("%"), 100, 2);
		this.tableInput.setMeasurementUnits(Gost.getMessage("Red time"), Gost.getMessage("seconds"), 100, 2);

		//Change character size small - big for plate field
		FlatTextField textFieldPlate = (FlatTextField) this.tableInput.getComponentValue(Gost.getMessage("Plate"));

		//Get current font from current menu look
		textFieldPlate.getLook().font = new Font (textFieldPlate.getLook().font.getFontName(), Font.BOLD, textFieldPlate.getLook().font.getSize() * 2);		
		textFieldPlate.revalidate();

		// setPlate is referenced here by its name as a string, so renaming it or changing its
		// parameter breaks the plate editing.
		this.tableInput.setField(Gost.getMessage("Plate"), this,"setPlate");	
		this.tableInput.getComponentValue(Gost.getMessage("Plate")).setEnabled(true);
		this.tableInput.revalidate();
		panel.setLayout(new BorderLayout());
		panel.add(this.tableInput.getScrollPane(), BorderLayout.CENTER);
		panel.setPreferredSize(new Dimension(0, this.tableInput.getDimensionHeight()));
		return panel;
	}

	private FlatPanel getPanelWithTitle(Component com, String title) {
		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());
		panel.add(new FlatTitle(Gost.getMessage(title.substring(0, 1).toUpperCase() + title.substring(1)), 26), BorderLayout.NORTH);
		panel.add(com, BorderLayout.CENTER);
		panel.setRaisedBorder(1,1,1,1);
		return panel;
	}

	private void frameSelected(BufferedImage newFrame) {
		try {
			// The chosen frame goes as the body of a "setDetection" call keyed by the detection
			// number. The reply must be a Boolean, and true reloads the detection.
			InteropParameters parameters = Gost.getConfiguration().getSessionParameters("setDetection");
			parameters.addParameter(new InteropParameter("number", String.valueOf(this.getDetectionIdentifier(this.getCurrentDetection()))));
			parameters.addBodycontent(newFrame);

			//Only send the image to the server
			if(Boolean.class.cast(this.device.invoke("art", parameters).getResponse())) {
				//If true, I can update the detection
				this.reload(this.getCurrentDetection());
				this.showToastInfo(Gost.getMessage("Selected frame updated")); 
			} else {
				this.showToastError(Gost.getMessage("Selected frame cannot be updated")); 
			}
		} catch (Exception ex) {
			// Any failure, including a reply that is not a Boolean, is shown as an error toast.
			this.showToastError(ex.getMessage()); 
		}
	}

	/**
	 * Returns an array representation of the current frame in the given format
	 * @param bi : data buffer with the current frame
	 * @param format : image format used to encode the frame
	 * @return Array of bytes of the input data
	 * @throws Exception : if the image cannot be encoded
	 */
	@SuppressWarnings("unused")
	private static byte[] imageToArray(BufferedImage bi, String format) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageIO.write(bi, format, baos);
		return baos.toByteArray();
	}

	/**
	 * Sets plate of a detection given
	 * @param plate: applied plate
	 */
	private void setPlate(String plate) {
		this.getCurrentDetection().getLastState().vehicle.neural.plate = plate;
		PARAMETERS.PLATE.setParameter(this, plate);
	}


	private JComponent getStateButtons() {
		FlatPanel panelStateButtons = new FlatPanel();
		this.reloadPanelStateButtons = () -> {

			//Remove elements
			if(panelStateButtons.getComponentCount() > 0) {
				Stream.of(panelStateButtons.getComponents()).forEach(com -> this.editingFields.removeAll(List.of(((FlatPanel) com).getComponents())));
				panelStateButtons.removeAll();
				panelStateButtons.revalidate();
			}

			//Add new elements
			IDetectionState currentState = null;
			// The last state value must match one of the states; otherwise currentState stays null
			// and the next line fails.
			for(IDetectionState st : this.states) {
				if(st.getStateValue() == this.getCurrentDetection().getLastState().state) {
					currentState = st;
				}
			} 

			// Show in the panel the set of possible transitions
			panelStateButtons.setLayout(new GridLayout(1, Math.max(1, currentState.getAllowedTransitions(this.getCurrentDetection()).length)));      

			// The group makes the transition buttons exclusive, so only one target state is
			// selected at a time.
			ButtonGroup group = new ButtonGroup();
			for (IDetectionState allowedState : currentState.getAllowedTransitions(this.getCurrentDetection())) {

				panelStateButtons.add(getStateButton(allowedState, group));
			}    			
		};

		return panelStateButtons;
	}

	private JComponent getPanelDiscard() {
		FlatComboBox comboDiscardReasons = new FlatComboBox();
		comboDiscardReasons.setEnabled(false);
		comboDiscardReasons.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent evt) {
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					// Items are always MyDiscardReasonBean, since reloadComboDiscardings fills the
					// combo only from getDiscardReasons.
					RedEnforcement_Detection_State_Discarded discard = MyDiscardReasonBean.class.cast(comboDiscardReasons.getSelectedItem()).getDiscard();
					getCurrentDetection().getLastState().discarded = discard;
					PARAMETERS.DISCARDED.setParameter(PanelRedEnforcementDetection.this, discard.code);
				}
			}});

		this.loadDiscard   = (RedEnforcement_Detection_State_Discarded discard) -> {
			for(Object obj : comboDiscardReasons.listItems) {
				// The match is by code, not identity, because the combo items come from a fresh
				// server fetch. If no code matches, the selection is left as it is.
				if(MyDiscardReasonBean.class.cast(obj).getDiscard().code == discard.code) {
					comboDiscardReasons.setSelectedItem(obj);
					break;
				}
			}
		};

		// Every call drops any previous discard from the detection and the parameters. When the
		// combo is enabled and a reason is already selected, that reason is applied again at once.
		this.enableComboReasons = (Boolean val) -> {
			comboDiscardReasons.setEnabled(val);
			this.getCurrentDetection().getLastState().discarded = null;
			PARAMETERS.DISCARDED.clearParameter(this);
			if(val && comboDiscardReasons.getSelectedItem() != null) {
				RedEnforcement_Detection_State_Discarded discard = MyDiscardReasonBean.class.cast(comboDiscardReasons.getSelectedItem()).getDiscard();
				this.getCurrentDetection().getLastState().discarded = discard;
				PARAMETERS.DISCARDED.setParameter(this, discard.code);
			}
		};

		this.reloadComboDiscardings = () -> {
			this.getDiscardReasons().ifPresent(discards -> comboDiscardReasons.setItems(discards.toArray()));
			//To simulate deselection of combo
			comboDiscardReasons.setSelectedItem(null);	
		};

		return comboDiscardReasons;
	}

	private Optional<List<MyDiscardReasonBean>> getDiscardReasons() {
		Optional<List<MyDiscardReasonBean>> discardReasonsOpt = Optional.empty();
		try {
			List<MyDiscardReasonBean> lDiscards = new ArrayList<MyDiscardReasonBean>();
			// Any failure, even partway through the list, yields an empty Optional.
			// reloadComboDiscardings then keeps the previous items.
			InteropResponse response = this.device.invoke("art", Gost.getConfiguration().getSessionParameters("getDiscardReasons"));
			for(Object obj : response.getValue()) {
				lDiscards.add(new MyDiscardReasonBean(RedEnforcement_Detection_State_Discarded.class.cast(obj)));
			}
			discardReasonsOpt = Optional.of(lDiscards);
		} catch (Exception ex) {
		}
		return discardReasonsOpt;
	}

	private Component getStateButton(IDetectionState allowedState, ButtonGroup group) {
		FlatPanel panel= new FlatPanel();
		FlatToggleButton toggleButton = new FlatToggleButton(Gost.getMessage(allowedState.getActionName()));
		group.add(toggleButton);
		toggleButton.setFocusPainted(false);

		toggleButton.addActionListener( evt -> {
			// The state is sent as the string form of its value, for example "2".
			this.getCurrentDetection().getLastState().state = (short) allowedState.getStateValue();
			PARAMETERS.STATE.setParameter(this, allowedState.getStateValue());
		});

		// The discarded state requires a discard reason
		toggleButton.addActionListener( evt -> {
			this.enableComboReasons.accept(allowedState.getStateValue() == TableRedEnforcementDetection.DETECTION_STATES.DISCARDED.getStateValue());
		});

		toggleButton.getLook().opaque = true;
		toggleButton.getLook().horizontalAlignment = SwingConstants.CENTER;

		toggleButton.revalidate();
		this.editingFields.add(toggleButton);

		//Build the panel that constains tool button
		panel.setRaisedBorder(0, 0, 0, 1);
		panel.setLayout(new BorderLayout());
		panel.add(toggleButton, BorderLayout.CENTER);
		return panel;
	}

	@Override
	protected Optional<String> validateChanges(RedEnforcement_Detection detection) {
		Optional<String> responseOpt = Optional.empty();

		//Verify if a new state has been selected
		if(!PARAMETERS.STATE.existParameter(PanelRedEnforcementDetection.this)) {
			responseOpt = Optional.of(Gost.getMessage("No detection state selected"));
		}
		//Verify plate string
		if(detection.getLastState().vehicle.neural.plate == null || detection.getLastState().vehicle.neural.plate.isEmpty()) {
			responseOpt = Optional.of(Gost.getMessage("License plate not valid"));
		}   		
		//Verify if discard. If discarded must have a reason
		if(detection.getLastState().state == TableRedEnforcementDetection.DETECTION_STATES.DISCARDED.getStateValue() 
				&& !PARAMETERS.DISCARDED.existParameter(PanelRedEnforcementDetection.this)) {
			responseOpt = Optional.of(Gost.getMessage("Discard reason must be selected"));  
		}

		return responseOpt;
	}

	/*
	 * Combo box item wrapping a discard reason
	 */
	private class MyDiscardReasonBean {
		private final RedEnforcement_Detection_State_Discarded discarded;

		public MyDiscardReasonBean(RedEnforcement_Detection_State_Discarded discarded) {
			this.discarded = discarded;
		}

		public RedEnforcement_Detection_State_Discarded getDiscard() {
			return this.discarded;
		}

		@Override
		public String toString() {
			return Gost.getMessage(this.discarded.description);
		}
	}


	@Override
	public void reloadSummary(RedEnforcement_Detection_Summary detectionSummary) {
	}
}
