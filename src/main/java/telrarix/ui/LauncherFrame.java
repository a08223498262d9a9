/*
 * Swing window that shows the launch settings supplied by an ILauncherFrameLogic, lets the user
 * change memory size and project selection, and hands control back to that logic. The constructor
 * builds the widgets, then initUI fills them from the logic and, from canLaunched or the Force
 * Launch box, decides whether Launch is enabled. In the Normal case a daemon timer counts down and
 * clicks Launch itself. Launch copies the memory choice and check box states into the logic, calls
 * save and then launch, and disposes the frame; Quit ends the process with status 3.
 */
package telrarix.ui;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import telrarix.ui.datatypes.ProjectUIOpenProject;

public class LauncherFrame extends javax.swing.JFrame
{
	public static final String	LAUNCH_BUTTON_NAME		= "Launch";
	/**
	 * Remaining countdown seconds, decremented once per tick by LaunchTask. With 5, the ticks at
	 * 1..5 s show 4, 3, 2, 1, 0, and the tick at about 6 s sees 0 and clicks Launch. It is static
	 * and initTimer does not reset it, so the count is shared by every frame instance.
	 */
	private static int			LAUNCH_TIME_SECONDS		= 5;
	/**
	 * Orange used for warning hints; getColorHexString turns it into "ff8a00" for the HTML font
	 * tag.
	 */
	private static final Color	WARNING_TEXT_COLOR		= new Color(255, 138, 0);

	private final ILauncherFrameLogic									logic;
	/**
	 * Six fixed entries whose indices 0..5 stand for 1, 2, 4, 8, 16 and 32 GB, a mapping repeated
	 * in both initUI and save; initUI may append a seventh "Customized" entry.
	 */
	private final DefaultComboBoxModel<String>							cmbUsedMemoryModel;
	/**
	 * Backs the CheckBoxList; it holds the check box components themselves, so changing one of
	 * them does not notify the list.
	 */
	private final DefaultListModel<JCheckBox>							lstOpenProjectsModel;
	/**
	 * Links each project data object to the check box built for it, so save can copy check states
	 * back into the data.
	 */
	private final HashMap<ProjectUIOpenProject, JCheckBox>				openProjectsDataUiMap;
	/**
	 * Only created by initTimer in the Normal launch case; otherwise it stays null.
	 */
	private Timer																				launchTimer;
	private javax.swing.JButton																btnLaunch;
	private javax.swing.JButton																btnQuit;
	private javax.swing.JCheckBox															chkForceLaunch;
	private javax.swing.JCheckBox															chkSelectAll;
	private javax.swing.JComboBox<String>											cmbUsedMemory;
	private javax.swing.JPanel																pnlHints;
	private javax.swing.JLabel																lblHint;
	private javax.swing.JLabel																lblJavaRuntime;
	private javax.swing.JLabel																lblJavaRuntimeValue;
	private javax.swing.JLabel																lblOpenProjects;
	private javax.swing.JLabel																lblUsedMemory;
	private telrarix.utilities.ui.CheckBoxList	lstOpenProjects;
	private javax.swing.JScrollPane															scpOpenProjects;

	public LauncherFrame(ILauncherFrameLogic logic)
	{
		// The logic and both models must be set before initComponents, which installs the models
		// and reads the runtime path for a tooltip; initUI then needs the created components.
		this.logic = logic;
		cmbUsedMemoryModel = new DefaultComboBoxModel<>();
		cmbUsedMemoryModel.addElement(" 1GB  (Low memory)");
		cmbUsedMemoryModel.addElement(" 2GB  (Small projects)");
		cmbUsedMemoryModel.addElement(" 4GB  (Default projects)");
		cmbUsedMemoryModel.addElement(" 8GB  (Big projects)");
		cmbUsedMemoryModel.addElement("16GB (Multiple big projects)");
		cmbUsedMemoryModel.addElement("32GB (Because I can)");
		lstOpenProjectsModel = new DefaultListModel<>();
		openProjectsDataUiMap = new HashMap<>();

		// A new ARGB image has no painted pixels, so the window gets a blank 16x16 icon.
		BufferedImage iconImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		this.setIconImage(iconImage);

		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setAlwaysOnTop(true);
		initComponents();
		initUI();
	}

	private void initUI()
	{
		// Runs from the constructor and again on every Force Launch click, so everything below is
		// re-evaluated on each call.
		this.lblHint.setText("");

		// An empty runtime path means no usable runtime was found, so a message replaces the
		// runtime name.
		if (!logic.getJavaRuntimePath().isEmpty())
		{
			this.lblJavaRuntimeValue.setText(logic.getJavaRuntime());
		}
		else
		{
			this.lblJavaRuntimeValue.setText("No suitable Java Runtime available.");
		}

		// -1 marks a custom memory size. A value outside 1, 2, 4, 8, 16, 32 matches no case, and
		// the combo keeps its first entry, which DefaultComboBoxModel selects on the first add;
		// for example 3 shows " 1GB" and save would then store 1.
		if (logic.getUsedMemory() != -1)
		{
			switch (logic.getUsedMemory())
			{
				case 1:
					this.cmbUsedMemory.setSelectedIndex(0);
					break;
				case 2:
					this.cmbUsedMemory.setSelectedIndex(1);
					break;
				case 4:
					this.cmbUsedMemory.setSelectedIndex(2);
					break;
				case 8:
					this.cmbUsedMemory.setSelectedIndex(3);
					break;
				case 16:
					this.cmbUsedMemory.setSelectedIndex(4);
					break;
				case 32:
					this.cmbUsedMemory.setSelectedIndex(5);
					break;					
			}
		}
		else
		{
			// The added entry lands at index 6, which save has no case for, so the logic keeps its
			// custom value unless the user picks a listed size. A rerun keeps the one entry.
			if (this.cmbUsedMemoryModel.getIndexOf("<Customized> (Not tested)") == -1)
			{
				this.cmbUsedMemory.addItem("<Customized> (Not tested)");
			}
			this.cmbUsedMemory.setSelectedIndex(cmbUsedMemory.getItemCount() - 1);
		}

		if (!logic.getOpenProjects().isEmpty())
		{
			this.lstOpenProjectsModel.clear();

			for (ProjectUIOpenProject currentOpenProject : logic.getOpenProjects())
			{
				// Two-column HTML label: display name in a 250 pixel cell, then the project file
				// URL.
				String html = "<html><table><tr><td width=250>" + currentOpenProject.getProjectDisplayName() + "</td><td>" + currentOpenProject.getProjectFileURL() + "</td></tr></table></html>";
				JCheckBox currentOpenProjectCheckBox = new JCheckBox(html);
				// On a rerun the new box keeps the state the user gave the box it replaces.
				JCheckBox previousOpenProjectCheckBox = this.openProjectsDataUiMap.get(currentOpenProject);
				currentOpenProjectCheckBox.setSelected(previousOpenProjectCheckBox != null ? previousOpenProjectCheckBox.isSelected() : currentOpenProject.isSelected());
				this.lstOpenProjectsModel.addElement(currentOpenProjectCheckBox);
				this.openProjectsDataUiMap.put(currentOpenProject, currentOpenProjectCheckBox);
			}
		}
		else
		{
			// With no projects there is nothing for Select All to act on, so it is cleared and
			// disabled.
			this.chkSelectAll.setSelected(false);
			this.chkSelectAll.setEnabled(false);
		}

		// A ticked Force Launch overrides canLaunched and enables Launch without starting the
		// countdown. The box is only enabled in the WarningSyncedLocation case, so that is the
		// only state it can override.
		if (chkForceLaunch.isSelected())
		{
			this.btnLaunch.setEnabled(true);
			setHintText(LauncherFrameLogic.WARNING_FORCE_LAUNCH, true);
		}
		else
		{
			// Normal enables Launch and starts the auto-launch countdown; ErrorJRE blocks both
			// Launch and forcing; WarningSyncedLocation blocks Launch but enables Force Launch,
			// whose click reruns this method and takes the branch above.
			switch (logic.canLaunched())
			{
				case Normal:
					this.btnLaunch.setEnabled(true);
					this.chkForceLaunch.setEnabled(false);
					setHintText(LauncherFrameLogic.INFO_READY_TO_RUN, false);
					initTimer();
					break;

				case ErrorJRE:
					this.btnLaunch.setEnabled(false);
					this.chkForceLaunch.setEnabled(false);
					setHintText(LauncherFrameLogic.ERROR_UNSUITABLE_JRE, true);
					break;

				case WarningSyncedLocation:
					this.btnLaunch.setEnabled(false);
					this.chkForceLaunch.setEnabled(true);
					setHintText(LauncherFrameLogic.WARNING_SYNCED_LOCATION + logic.detectSyncDrive() + "\".", true);
					break;
			}
		}
	}

	private void initTimer()
	{
		// Shows the starting count at once, since the first tick only arrives after one second.
		this.btnLaunch.setText(LAUNCH_BUTTON_NAME + " [" + LAUNCH_TIME_SECONDS + "s]");
		// A daemon timer does not keep the JVM running; ticks start after 1000 ms and repeat every
		// 1000 ms.
		launchTimer = new Timer(true);
		launchTimer.schedule(new LaunchTask(), 1000, 1000);
	}

	/**
	 * Lets callers stop the countdown; returns null when the Normal case never started it.
	 */
	public Timer getLaunchTimer()
	{
		return this.launchTimer;
	}

	public void setLaunchButtonText(String text)
	{
		this.btnLaunch.setText(text);
	}

	/**
	 * Wraps the text in an HTML font tag so the label shows it in a color: orange for warnings,
	 * otherwise the look and feel's label foreground. The tooltip gets the plain text so long
	 * hints can be read in full.
	 */
	private void setHintText(String text, boolean warning)
	{
		if (warning)
		{
			this.lblHint.setText("<html><font color='#" + getColorHexString(WARNING_TEXT_COLOR) + "'>" + text + "</font></html>");
		}
		else
		{
			// If the look and feel has no such key this is null, and getColorHexString then yields
			// an empty color value.
			Color defaultLabelForegroundColor = UIManager.getColor("Label.foreground");
			this.lblHint.setText("<html><font color='#" + getColorHexString(defaultLabelForegroundColor) + "'>" + text + "</font></html>");
		}

		this.lblHint.setToolTipText(text);
	}

	/**
	 * Writes the UI state into the logic and persists it; called only just before launch.
	 */
	private void save()
	{
		// Collect data from UI elements
		switch (this.cmbUsedMemory.getSelectedIndex())
		{
			case 0:
				logic.setUsedMemory(1);
				break;
			case 1:
				logic.setUsedMemory(2);
				break;
			case 2:
				logic.setUsedMemory(4);
				break;
			case 3:
				logic.setUsedMemory(8);
				break;
			case 4:
				logic.setUsedMemory(16);
				break;
			case 5:
				logic.setUsedMemory(32);
				break;
		}

		// Copies each check box state into its project object, so logic.save sees the user's
		// selection.
		for (Map.Entry<ProjectUIOpenProject, JCheckBox> currentOpenProject : openProjectsDataUiMap.entrySet())
		{
			currentOpenProject.getKey().setSelected(currentOpenProject.getValue().isSelected());
		}

		logic.save();
	}

	/**
	 * Color.getRGB packs alpha into the top byte, so an opaque color prints as eight hex digits
	 * beginning with "ff". Dropping the first two digits leaves RRGGBB: (255, 138, 0) gives
	 * "ffff8a00", then "ff8a00". A null color gives an empty string.
	 */
	private String getColorHexString(Color color)
	{
		String colorHexString = "";

		if (color != null)
		{
			String rgbString = Integer.toHexString(color.getRGB());
			colorHexString = rgbString.substring(2);
		}

		return colorHexString;
	}

	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	private void initComponents()
	{
		this.btnLaunch = new javax.swing.JButton();
		this.lblJavaRuntime = new javax.swing.JLabel();
		this.lblJavaRuntimeValue = new javax.swing.JLabel();
		this.cmbUsedMemory = new javax.swing.JComboBox<>();
		this.lblUsedMemory = new javax.swing.JLabel();
		this.scpOpenProjects = new javax.swing.JScrollPane();
		this.lstOpenProjects = new telrarix.utilities.ui.CheckBoxList();
		this.lblOpenProjects = new javax.swing.JLabel();
		this.btnQuit = new javax.swing.JButton();
		this.chkSelectAll = new javax.swing.JCheckBox();
		this.chkForceLaunch = new javax.swing.JCheckBox();
		this.pnlHints = new javax.swing.JPanel();
		this.lblHint = new javax.swing.JLabel();

		this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		this.setTitle("Launch Configuration");
		this.setMaximumSize(new java.awt.Dimension(800, 450));
		this.setPreferredSize(new java.awt.Dimension(800, 450));
		this.setResizable(false);

		this.btnLaunch.setText(LAUNCH_BUTTON_NAME);
		this.btnLaunch.setName("btnLaunch");
		this.btnLaunch.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnLaunchActionPerformed(evt);
			}
		});

		this.lblJavaRuntime.setText("Java Runtime");
		this.lblJavaRuntime.setName("lblJavaRuntime");

		this.lblJavaRuntimeValue.setText("<dynamic>");
		// Reads the logic here, which is why the constructor assigns logic before calling this
		// method.
		this.lblJavaRuntimeValue.setToolTipText(this.logic.getJavaRuntimePath());
		this.lblJavaRuntimeValue.setEnabled(false);
		this.lblJavaRuntimeValue.setName("lblJavaRuntimeValue");

		this.cmbUsedMemory.setModel(cmbUsedMemoryModel);
		this.cmbUsedMemory.setName("cmbUsedMemory");

		this.lblUsedMemory.setText("Used Memory");
		this.lblUsedMemory.setName("lblUsedMemory");

		this.scpOpenProjects.setName("scpOpenProjects");

		this.lstOpenProjects.setModel(this.lstOpenProjectsModel);
		this.scpOpenProjects.setViewportView(this.lstOpenProjects);

		this.lblOpenProjects.setText("Open Projects");
		this.lblOpenProjects.setName("lblOpenProjects");

		this.btnQuit.setText("Quit");
		this.btnQuit.setName("btnQuit");
		this.btnQuit.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnQuitActionPerformed(evt);
			}
		});

		// Starts ticked to match the new check boxes' default. Toggling it fires
		// chkSelectAllItemStateChanged for all boxes.
		this.chkSelectAll.setSelected(true);
		this.chkSelectAll.setText("Select All");
		this.chkSelectAll.setName("chkSelectAll");
		this.chkSelectAll.addItemListener(new java.awt.event.ItemListener()
		{
			@Override
			public void itemStateChanged(java.awt.event.ItemEvent evt)
			{
				chkSelectAllItemStateChanged(evt);
			}
		});

		this.chkForceLaunch.setText("Force Launch");
		this.chkForceLaunch.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				chkForceLaunchActionPerformed(evt);
			}
		});

		this.pnlHints.setBorder(javax.swing.BorderFactory.createTitledBorder("Hints"));

		this.lblHint.setText("<Hint>");
		this.lblHint.setName("lblHint");

		javax.swing.GroupLayout pnlHintsLayout = new javax.swing.GroupLayout(pnlHints);
		this.pnlHints.setLayout(pnlHintsLayout);
		pnlHintsLayout.setHorizontalGroup(
				pnlHintsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(pnlHintsLayout.createSequentialGroup()
								.addContainerGap()
								.addComponent(this.lblHint, javax.swing.GroupLayout.DEFAULT_SIZE, 766, Short.MAX_VALUE)
								.addContainerGap()));
		pnlHintsLayout.setVerticalGroup(
				pnlHintsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(pnlHintsLayout.createSequentialGroup()
								.addContainerGap()
								.addComponent(this.lblHint, javax.swing.GroupLayout.DEFAULT_SIZE, 46, Short.MAX_VALUE)
								.addContainerGap()));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(this.scpOpenProjects)
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
														.addComponent(this.chkSelectAll, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(this.lblOpenProjects, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
														.addComponent(this.lblJavaRuntime, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 157, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(this.lblUsedMemory, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(this.lblJavaRuntimeValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(this.cmbUsedMemory, 0, 619, Short.MAX_VALUE)))
										.addGroup(layout.createSequentialGroup()
												.addGap(0, 0, Short.MAX_VALUE)
												.addComponent(this.chkForceLaunch)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(this.btnLaunch)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(this.btnQuit))
										.addComponent(this.pnlHints, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
										.addComponent(this.lblJavaRuntime, javax.swing.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
										.addComponent(this.lblJavaRuntimeValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
										.addComponent(this.lblUsedMemory, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(this.cmbUsedMemory))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(this.lblOpenProjects, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(this.chkSelectAll)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(this.scpOpenProjects, javax.swing.GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(this.pnlHints, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(this.btnQuit)
										.addComponent(this.btnLaunch)
										.addComponent(this.chkForceLaunch))
								.addGap(10, 10, 10)));

		// pack sizes the window to its preferred 800x450, and a null reference centers it on the
		// screen.
		this.pack();
		this.setLocationRelativeTo(null);
	}

	private void btnQuitActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Disposes the window and then ends the JVM with status 3, so nothing after the launcher
		// runs.
		this.dispose();
		System.exit(3);
	}

	private void btnLaunchActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Save must come before launch so the logic launches with the user's memory and project
		// choices. The countdown's doClick also ends up here; a click by hand stops the countdown
		// so that it does not save and launch a second time.
		if (this.launchTimer != null)
		{
			this.launchTimer.cancel();
		}
		save();
		logic.launch();
		this.dispose();
	}

	private void chkSelectAllItemStateChanged(java.awt.event.ItemEvent evt)
	{
		// Any other state change leaves this false, clearing every box.
		boolean selected = false;

		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			selected = true;
		}
		else if (evt.getStateChange() == ItemEvent.DESELECTED)
		{
			selected = false;
		}

		for (int i = 0; i < this.lstOpenProjectsModel.size(); i++)
		{
			this.lstOpenProjectsModel.get(i).setSelected(selected);
		}

		// Setting the check boxes changes them directly inside the model without firing list
		// events, so the list is repainted by hand.
		this.lstOpenProjects.repaint();
	}

	private void chkForceLaunchActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Reruns the whole initialization so the new Force Launch state enables or disables Launch
		// and updates the hint. The memory size the user picked is kept, since initUI selects the
		// stored one.
		int usedMemoryIndex = this.cmbUsedMemory.getSelectedIndex();
		initUI();
		this.cmbUsedMemory.setSelectedIndex(usedMemoryIndex);
	}

	/**
	 * Runs on the timer's thread; every widget change is handed to the event dispatch thread
	 * through invokeLater.
	 */
	class LaunchTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Zero means the countdown is over: the task clicks Launch and cancels itself so later
			// ticks cannot click again.
			if (LAUNCH_TIME_SECONDS == 0)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						LauncherFrame.this.btnLaunch.doClick();
						LaunchTask.this.cancel();
					}
				});
			}
			else
			{
				// The label runnable reads the static field when it runs, not when it is queued,
				// so it shows the value current at that moment.
				LAUNCH_TIME_SECONDS--;

				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						LauncherFrame.this.btnLaunch.setText(LAUNCH_BUTTON_NAME + " [" + LAUNCH_TIME_SECONDS + "s]");
					}
				});
			}
		}
	}
}
