/*
 * Builds the simulator's main window: a board panel of CPU, RAM, EPROM, bus and wire loggers
 * beside a speed slider, with a button bar and menus below and above. insertMainBoard gives those
 * display parts to a MainBoard as its loggers and inspectors. After that, the buttons, slider and
 * menu items forward run, stop, step, reset, clear-RAM and speed commands to the board. Loading a
 * program takes the EPROM off the board, has an EPROMBurner load and burn the chosen file, puts
 * the EPROM back and resets. Nested dialogs provide the output log, memory inspectors, number
 * converters, a one-line instruction parser, HTML help and a text editor, and the editor shares
 * the frame's fileName with the reload commands.
 */
package calnodor.gui;

import calnodor.hw.EPROM;
import calnodor.hw.EPROMBurner;
import calnodor.hw.Inspector;
import calnodor.hw.Logger;
import calnodor.hw.MainBoard;
import calnodor.qw.QwAsm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;

/** The simulator main frame. This frame contains all visualisations
 *  and menu items. It can show several log dialogs.
 *  The log dialogs are nestled inside the mainframe, ramInspector and
 *  romInspector are 'Inspector's (calnodor.hw), all other inner
 *  dialogues are subclasses of LogDialog (this file).
 */
public class SimFrame extends JFrame {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until insertMainBoard; run, stop, step, reset, clearRam and speed check for null
     * and skip the board before then.
     */
    private MainBoard mainBoard;
    private JSlider slider;
    private CPUPanel cpuPanel = new CPUPanel();
    private MemoryPanel ramPanel = new MemoryPanel("RAM");
    private MemoryPanel romPanel = new MemoryPanel("EPROM");
    /**
     * These three panels and the four wires below are handed to the board's crystal, buses and
     * wires in insertMainBoard.
     */
    private LoggerPanel xLogger = new LoggerPanel(" XTal ");
    private LoggerPanel dBusLogger = new LoggerPanel("Data Bus");
    private LoggerPanel aBusLogger = new LoggerPanel("Address Bus");
    private LoggerWire rwL = new LoggerWire(" read ");
    private LoggerWire wwL = new LoggerWire(" write ");
    private LoggerWire iwL = new LoggerWire(" iread ");
    private LoggerWire cwL = new LoggerWire(" clock ");
    /**
     * Receives the CPU's IO logger output and is cleared on every reset.
     */
    private OutLogDialog outDialog = new OutLogDialog("Output Log");
    private OutLogDialog qwDialog = new OutLogDialog("Program Load Log",40,20);
    /**
     * Only the EPROM inspector gets the As source toggle button, chosen by the true second
     * argument.
     */
    private InspectorDialog ramInspector = new InspectorDialog("RAM Inspector",false);
    private InspectorDialog romInspector = new InspectorDialog("EPROM Inspector",true);
  
    /**
     * Index-matched with miNumerics: the constructor attaches logDialogs[i] to miNumerics[i], so
     * both arrays must keep the same length and order.
     */
    private LogDialog[] logDialogs = 
    { new ParserDialog("Analyse/execute instructions"),
      new NumericDialog("HexaDecimal to Decimal", NumericDialog.HEXDEC), 
      new NumericDialog("Decimal to HexaDecimal", NumericDialog.DECHEX), 
      new NumericDialog("HexaDecimal to Binary", NumericDialog.HEXBIN), 
      new NumericDialog("Binary to HexaDecimal", NumericDialog.BINHEX), 
      new NumericDialog("Decimal to Binary", NumericDialog.DECBIN), 
      new NumericDialog("Binary to Decimal", NumericDialog.BINDEC) };
    private HelpDialog helpDialog = new HelpDialog("Help");
    private EditDialog editDialog = new EditDialog("Simple code editor");
  
    private JMenuItem miLoadFile = new JMenuItem("Load program...");
    private JMenuItem miReloadFile = new JMenuItem("Reload previous");
    private JMenuItem miReloadRun = new JMenuItem("Reload & run");
    private JMenuItem miEdit = new JMenuItem("Edit");
    private JMenuItem miQuit = new JMenuItem("Quit");
    private JMenuItem[] miNumerics = 
    { new JMenuItem("Analyse/execute instruction"), 
      new JMenuItem("Hex -> Dec"),
      new JMenuItem("Dec -> Hex"),
      new JMenuItem("Hex -> Bin"),
      new JMenuItem("Bin -> Hex"),
      new JMenuItem("Dec -> Bin"),
      new JMenuItem("Bin -> Dec") };
    private JMenuItem miHelp = new JMenuItem("Help");

  
    /**
     * Builds menus, the button bar and the board panel, then wires every control to a private
     * action method; no MainBoard is attached yet, so board actions do nothing until
     * insertMainBoard.
     */
    public SimFrame() {
	super("Cpu Simulator System Version 1.14 2016-09-12");
	JMenu mFile = new JMenu("File");
	JMenu mTools = new JMenu("Tools");
	JMenu mHelp = new JMenu("Help");
	mFile.add(miLoadFile);
	mFile.add(miReloadFile);
	mFile.add(miReloadRun);
	mFile.add(miEdit);
	// The reload entries stay disabled until loadFile has seen a non-empty file name, so there is
	// always something to reload.
	miReloadFile.setEnabled(false);
	miReloadRun.setEnabled(false);
	mFile.addSeparator();
	mFile.add(miQuit);
	for (int i = 0; i < miNumerics.length; i++)
	    mTools.add(miNumerics[i]);
	mHelp.add(miHelp);
	JMenuBar mbar = new JMenuBar();
	mbar.add(mFile);
	mbar.add(mTools);
	mbar.add(mHelp);
	setJMenuBar(mbar);
	setResizable(false);
	JPanel buttP = new JPanel();
	buttP.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

	JButton ioB = new JButton("Output Log");
	JButton quitB = new JButton("Quit");
	JButton runB = new JButton("Run");
	JButton resetB = new JButton("Reset");
	JButton stepB = new JButton("Step 4");
	JButton stopB = new JButton("Stop");
	JButton clearRamB = new JButton("Clear RAM");

	// The slider must exist before the layout and listener code below, which both use it.
	slider = makeSlider();

	buttP.add(ioB);
	buttP.add(runB);
	buttP.add(stopB);
	buttP.add(stepB);
	buttP.add(resetB);
	buttP.add(clearRamB);
	buttP.add(quitB);

	rwL.setPreferredSize(new Dimension(200,30));
	wwL.setPreferredSize(new Dimension(200,30));
	iwL.setPreferredSize(new Dimension(200,30));
	cwL.setPreferredSize(new Dimension(200,30));
	
	JPanel mbPanel = new JPanel();
	mbPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

	Container c = getContentPane();
	c.setLayout(new GridBagLayout());
	mbPanel.setLayout(new GridBagLayout());

													GBA.add(mbPanel,slider,0,0,1,7,1,1);
					GBA.add(mbPanel,xLogger,0,7,1,2,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER); GBA.add(mbPanel,cwL,1,7,1,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER); 
						GBA.add(mbPanel,cpuPanel,2,0,3,8,1,1); GBA.add(mbPanel,rwL,5,1,1,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER); 
						GBA.add(mbPanel,wwL,5,2,1,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER); GBA.add(mbPanel,dBusLogger,5,3,1,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER); 
						GBA.add(mbPanel,aBusLogger,5,4,1,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER); GBA.add(mbPanel,iwL,5,5,1,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER); 
						GBA.add(mbPanel,ramPanel,6,0,1,4,1,1); GBA.add(mbPanel,romPanel,6,4,1,4,1,1);

				///        INSERT MainBoard INTO CONTENT PANE
	GBA.add(c,mbPanel,0,0,1,1,1,1); GBA.add(c,buttP,0,1,1,1,1,1);
  
	// One QuitListener serves the Quit button, the window close box and the Quit menu item.
	QuitListener qL = new QuitListener();
	quitB.addActionListener(qL);
	addWindowListener(qL);

	ioB.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { toggleOutputFrame(); } });
	runB.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { run(); } });
	stopB.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { stop(); } });
	stepB.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { step(); } });
	resetB.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { reset(); } });
	clearRamB.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { clearRam(); } });
	// Each slider move goes through speed, which turns the top position into a far higher rate.
	slider.addChangeListener(new ChangeListener() { 
		public void stateChanged(ChangeEvent e) {
		    speed(((JSlider)(e.getSource())).getValue()); } });
	// Load asks for a new file and always shows the load log; both reload entries reuse fileName
	// and show the log only when loading fails.
	miLoadFile.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    loadFile(true,true); } });
	miReloadFile.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    loadFile(false,false); } });
	miReloadRun.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Reload & run starts the board only when the file loaded and was burned.
		    if (loadFile(false,false)) run(); } });
	miEdit.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { edit(); } });
	miQuit.addActionListener(qL);
	for (int i = 0; i < miNumerics.length; i++)
	    miNumerics[i].addActionListener(new MenuDialogListener(logDialogs[i]));
	miHelp.addActionListener(new MenuDialogListener(helpDialog));
	// Each memory panel's button toggles its matching inspector dialog.
	ramPanel.getButt().addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { toggleRamInspector(); } });
	romPanel.getButt().addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { toggleRomInspector(); } });
    }
  
    /** makeSlider designs JSlider slider
     */
    public JSlider makeSlider() {
	// Range 100 to 30001; the single value above 30000 is the Max position that speed replaces
	// with 1000000. The start value 10000 is what insertMainBoard later passes to the board.
	JSlider slider = new JSlider(JSlider.VERTICAL);
	slider.setMinimum(100); slider.setMaximum(30001);
	slider.setMajorTickSpacing(5000);   slider.setMinorTickSpacing(1000);
	slider.setPaintTicks(true);
	Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>();
	labelTable.put( 1000, new JLabel("1 Hz"));
	labelTable.put( 10000, new JLabel("5 Hz"));
	labelTable.put( 20000,  new JLabel("10 Hz"));
	labelTable.put( 30001,  new JLabel("Max"));
	slider.setLabelTable(labelTable);
	slider.setPaintLabels(true); slider.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
	slider.setValue(10000);
	return slider;
    }
  
    public void showFrame() {
	// If that look and feel cannot be set, the exception is swallowed and the current one stays;
	// pack then sizes the frame before it is centred and shown.
	try { UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); 
	    SwingUtilities.updateComponentTreeUI(this);
	} catch(Exception ex) { }
	pack(); setLocationRelativeTo(getRootPane()); setVisible(true);
    }
    
    public void insertMainBoard(MainBoard mb) {
	// Wires every display part into the board as logger or inspector, copies the slider's current
	// value as the starting speed, then resets so the board starts from its reset state and the
	// output log is empty.
	mainBoard = mb; mb.getXTal().setLogger(xLogger); mb.speed(slider.getValue());
	mb.getCPU().setRegLoggers(cpuPanel.getRegLoggers());
	mb.getCPU().setControlLoggers(cpuPanel.getControlLoggers()); mb.getCPU().setALULoggers(cpuPanel.getALULoggers());
	mb.getCPU().setIOLogger(outDialog.getLogger()); mb.getCPU().setStackLogger(cpuPanel.getStackLogger());
	mb.getRAM().setInspector(ramInspector); mb.getROM().setInspector(romInspector); 
	mb.getRAM().setLoggers(ramPanel.getLoggers()); mb.getROM().setLoggers(romPanel.getLoggers());
	mb.getReadWire().setLogger(rwL); mb.getWriteWire().setLogger(wwL); mb.getIReadWire().setLogger(iwL);
	mb.getClockWire().setLogger(cwL);
	mb.getAddressBus().setLogger(aBusLogger); mb.getDataBus().setLogger(dBusLogger); reset();
    }
    
    /**
     * posFromRightTop moves a dialog only the first time it is visible, so later toggles keep
     * wherever the user left it; the offsets 0, 20 and 40 stagger the three dialogs beside the
     * frame's right edge.
     */
    private void toggleOutputFrame() { outDialog.setVisible(!outDialog.isVisible()); outDialog.posFromRightTop(0,0); }
    private void toggleRamInspector() { ramInspector.setVisible(!ramInspector.isVisible()); ramInspector.posFromRightTop(20,20); }
    private void toggleRomInspector() { romInspector.setVisible(!romInspector.isVisible()); romInspector.posFromRightTop(40,40); }
    
    /* service routine for loading a file in an Emulator environment
 */
    private String fileName;

    /**
     * Returns true only when the burner loaded the file, and burning happens only then. With
     * chooseNewFile false the earlier fileName is reused; a cancelled chooser or empty name skips
     * everything and returns false. fileName is shared with EditDialog, whose Open, Save as and
     * New overwrite it, so a reload afterwards uses the editor's file, and after New it does
     * nothing. The file is also opened in the editor.
     */
    private boolean loadFile(boolean chooseNewFile,boolean alwaysShowDialog) {
	boolean result = false;
	if (chooseNewFile) fileName = getSourceFile();
	if (fileName != null && fileName.length() > 0) {
	    miReloadFile.setEnabled(true);
	    miReloadRun.setEnabled(true);
	    editDialog.loadFile(fileName);
	    Logger l = qwDialog.getLogger();
	    EPROMBurner burner = new EPROMBurner();
	    burner.setLogger(l);
	    // The load log is cleared and shown only when alwaysShowDialog is set; centerOnParent acts
	    // only while it is visible.
	    qwDialog.clear();
	    qwDialog.setVisible(alwaysShowDialog); 
	    qwDialog.centerOnParent();
	    // The EPROM leaves the board before the burner takes it, and the chip taken back from the
	    // burner is reinserted even when loading failed.
	    EPROM eprom = (EPROM) mainBoard.removeROM();
	    l.log("File:"); l.log(fileName); l.log("Move EPROM to Burner");
	    burner.insertEPROM(eprom);
	    // The assignment records the load outcome as the result; on failure the log is forced
	    // visible so the user sees the burner's messages.
	    if (result = burner.load(fileName)) burner.burn();
	    else qwDialog.setVisible(true);
	    eprom = burner.removeEPROM();
	    mainBoard.insertROM(eprom);
	    // Reset follows reinsertion, so the board and the output log restart after every load
	    // attempt.
	    l.log("Move EPROM to MainBoard");  reset();
	}
	return result;
    }
  
    
    /* local info on FileDialog */
  
    private File theLastDir = null;

    private String getSourceFile() {
	return getFile(FileDialog.OPEN,TXT_EXT,TXT_DES);
    }
  
    private String getSaveAsSourceFile() {
	return getFile(FileDialog.SAVE,TXT_EXT,TXT_DES);
    }
  
    /**
     * Returns the chosen file's absolute path or null on cancel. The chooser's directory is stored
     * in theLastDir even on cancel, so the next open or save starts there; while it is null the
     * working directory is used.
     */
    private String getFile(int mode,String ext,String desc) {
	FileDialog fd = new FileDialog(this,theLastDir);
	fd.setExtDesc(ext,desc);
	File f = fd.getFile(mode);
	String result = null;
	if (f != null) result = f.getAbsolutePath();
	theLastDir = fd.getCurrentDirectory();
	return result;
    }
  
    public static final String TXT_EXT = ".txt";
    public static final String TXT_DES = "Text files (*.txt)";
  
    
    // end of service routines for loading source files

    private void edit() {
	editDialog.setVisible(true);
	editDialog.centerOnParent();
    }
    
    /**
     * A stopped board is reset first, which also clears the output log, before run is called
     * again.
     */
    private void run() { if (mainBoard != null) { if (mainBoard.stopped()) reset();  mainBoard.run(); } }
    private void stop() { if (mainBoard != null) mainBoard.stop(); }
    private void step() { if (mainBoard != null) mainBoard.step(); }
    /**
     * The output log is cleared even when no board is attached.
     */
    private void reset() { if (mainBoard != null) mainBoard.reset(); outDialog.clear(); }
    /**
     * The RAM inspector list is emptied too, with or without a board.
     */
    private void clearRam() { if (mainBoard != null) mainBoard.getRAM().clear(); ramInspector.clear(); }

    /**
     * Values up to 30000 pass unchanged, so slider position 20000 sends 20000; only the top
     * position 30001 becomes 1000000.
     */
    private void speed(int mHz) {
	if (mHz > 30000) mHz = 1000000;
	if (mainBoard != null) mainBoard.speed(mHz);
    }
  
    ///       CLASSES
  
    private class MenuDialogListener implements ActionListener {
	private LogDialog dialog;
	public MenuDialogListener(LogDialog d) { dialog = d; }
	/**
	 * Toggles visibility; centerOnParent places the dialog only on its first visible call, so
	 * later toggles keep its last position.
	 */
	public void actionPerformed(ActionEvent e) { dialog.setVisible(!dialog.isVisible()); dialog.centerOnParent(); }
    }
  
    //                  CLASSES
    
    class QuitListener extends WindowAdapter implements ActionListener {
	public void actionPerformed(ActionEvent e) { quit(); }
	public void windowClosing(WindowEvent e) { quit(); }
	/**
	 * System.exit(0) ends the whole JVM at once, with no prompt, from the button, menu or close
	 * box alike.
	 */
	private void quit() { System.exit(0); }
    }
  
    ///////////
  
    abstract class LogDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	protected JButton closeB = new JButton("Close");
	/**
	 * Shared by posFromRightTop and centerOnParent: whichever runs first while the dialog is
	 * visible places it, and neither moves it again.
	 */
	private boolean firstShow = true;
	
	/**
	 * Every nested dialog is owned by this frame and not resizable unless a subclass changes it;
	 * the shared Close button and the close box only hide it, so its contents survive.
	 */
	public LogDialog(String title) {
	    super(SimFrame.this,title); setResizable(false); 
	    CloseListener cL = new CloseListener();
	    closeB.addActionListener(cL); addWindowListener(cL);
	}
	
	/**
	 * Puts the dialog's top-left x pixels right of the parent's right edge and y below its top,
	 * e.g. parent at (100,50) and 800 wide with (20,20) gives (920,70). Nothing happens while
	 * hidden, so it must follow setVisible(true).
	 */
	public void posFromRightTop(int x,int y) {
	    if (isVisible() && firstShow) {
		firstShow = false;
		Container p = getParent();
		Point pTopLeft = p.getLocationOnScreen();
		Dimension pDim = p.getSize();
		x += pDim.width + pTopLeft.x; y += pTopLeft.y;
		setLocation(x,y);
	    }
	}
	
	/**
	 * Centres within the parent but falls back to the parent's left or top edge when the dialog is
	 * as large or larger on that axis, e.g. parent at (100,50) sized 800x600 and dialog 400x200
	 * gives (300,250).
	 */
	public void centerOnParent() {
	    if (isVisible() && firstShow) {
		firstShow = false;
		Container p = getParent();
		Point pTopLeft = p.getLocationOnScreen();
		Dimension pDim = p.getSize();
		Dimension myDim = getSize();
		int x; 
		if (pDim.width > myDim.width) x = (pDim.width - myDim.width) / 2 + pTopLeft.x;
		else x = pTopLeft.x;
		int y;
		if (pDim.height > myDim.height) y = (pDim.height - myDim.height) / 2 + pTopLeft.y;
		else y = pTopLeft.y;
		setLocation(x,y);
	    }
	}
	
	class CloseListener extends WindowAdapter implements ActionListener {
	    public void actionPerformed(ActionEvent e) { setVisible(false); } 
	    public void windowClosing(WindowEvent e) { setVisible(false); }
	} 
    }

    /////////////////

    class OutLogDialog extends LogDialog {
	private static final long serialVersionUID = 1L;
	private LoggerArea outputLogger;
	/**
	 * Defaults to a 30 by 16 log; qwDialog asks for 40 by 20.
	 */
	public OutLogDialog(String title) { this(title,30,16); }
	public OutLogDialog(String title,int cols,int rows) { 
	    super(title);
	    outputLogger = new LoggerArea(cols,rows);
	    Container c = getContentPane();
	    c.setLayout(new GridBagLayout());
	    GBA.add(c,outputLogger,0,0,10,9,1,1);
	    GBA.add(c,closeB,9,9,1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.EAST);
	    try {
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); 
	    } catch(Exception e) { }
	    SwingUtilities.updateComponentTreeUI(this); pack();
	}

	/**
	 * The LoggerArea is handed out as a Logger: the CPU writes output into outDialog's and the
	 * burner writes load messages into qwDialog's.
	 */
	public Logger getLogger() { return outputLogger; }
	public void clear() { outputLogger.clear(); }
    }

    ////////////

    class InspectorDialog extends LogDialog implements Inspector {
	private static final long serialVersionUID = 1L;
	private JList<Object> list = new JList<Object>();
	private boolean showsVerbatimCode = false;
	private JButton verbB = new JButton("As source");
	/**
	 * Shows memory as a list whose selection follows the address passed to inspect; the board's
	 * RAM or ROM receives it as an Inspector.
	 */
	public InspectorDialog(String title,boolean verbOption) {
	    super(title);
	    Container c = getContentPane();
	    Font f = new Font("courier new",Font.BOLD,CPUSystem.getFontSize());
	    // Disabled so the user cannot move the selection; only inspect does.
	    list.setFont(f); list.setEnabled(false); list.setVisibleRowCount(20); list.setFixedCellWidth(300);
	    Vector<String> v = new Vector<String>();
	    v.add(" ");
	    list.setListData(v);
	    c.setLayout(new GridBagLayout());
	    JScrollPane jsp = new JScrollPane(list); 
	    jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	    jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	    GBA.add(c,jsp,0,0,10,9,1,1); 
	    GBA.add(c,closeB,9,9,1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.EAST);
	    if (verbOption) { GBA.add(c,verbB,0,9,1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.WEST); 
		verbB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { toggleVerbatim(); } }); }
	    try {
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); 
	    } catch(Exception e) { }
	    SwingUtilities.updateComponentTreeUI(this); pack();
	}

	/**
	 * Replaces the whole contents, then scrolls to and selects the row at address, using the
	 * address directly as the row index.
	 */
	public void inspect(Vector<Object> v,int address) {
	    list.setListData(v); list.ensureIndexIsVisible(address); list.setSelectedIndex(address);
	}
	/**
	 * Only moves the selection, leaving the contents as they are.
	 */
	public void inspect(int address) {
	    list.ensureIndexIsVisible(address); list.setSelectedIndex(address);
	}
	public boolean showsVerbatimCode() { return showsVerbatimCode; }
    
	/**
	 * The button shows the mode a click switches to: "As code" while verbatim is on, "As source"
	 * while off; the flag is read through showsVerbatimCode.
	 */
	private void toggleVerbatim() {
	    showsVerbatimCode = !showsVerbatimCode; 
	    verbB.setText(showsVerbatimCode ? "As code" : "As source");
	    list.repaint();
	}
	/**
	 * Empties the list; clearRam calls this after clearing RAM.
	 */
	public void clear() { Vector<String> v = new Vector<String>();  list.setListData(v); }
    }

    ///////////

    class FileDialog extends FileFilter {
	/**
	 * Wraps a JFileChooser and acts as its own filter, accepting directories and files whose
	 * lowercase extension was registered through setExtDesc.
	 */
	private JFileChooser chooser;
	private HashMap<String,String> extensions;
	private Component parent;
	public FileDialog(Component parent) { this(parent,null); }
	public FileDialog(Component parent,File lastDir) { 
	    File currentDir;
	    // A null last directory falls back to the JVM working directory; one that is not an
	    // existing directory is ignored and the chooser keeps its default.
	    if (lastDir == null) {
		currentDir = new File(System.getProperties().getProperty("user.dir"));
	    } else {
		currentDir = lastDir;
	    }
	    chooser = new JFileChooser(); 
	    if (currentDir != null && currentDir.isDirectory()) chooser.setCurrentDirectory(currentDir);
	    extensions = new HashMap<String,String>();
	    this.parent = parent;
	}
	/**
	 * The key goes through getExtension, so ".txt" and "TXT" both store "txt".
	 */
	public void setExtDesc(String ext,String desc) { extensions.put(getExtension(ext),desc); }
	public File getFile(int mode) { 
	    // Any mode other than OPEN, SAVE or SELECT leaves approve at CANCEL_OPTION, so null
	    // returns without a dialog.
	    File file = null; int approve = JFileChooser.CANCEL_OPTION; chooser.setFileFilter(this); 
	    if (mode == OPEN) approve = chooser.showOpenDialog(parent); 
	    else if (mode == SAVE) approve = chooser.showSaveDialog(parent); 
	    else if (mode == SELECT) approve = chooser.showDialog(parent,"Select");
	    if (approve == JFileChooser.APPROVE_OPTION) file = chooser.getSelectedFile(); 
	    return file;
	}

	public File getCurrentDirectory() { return chooser.getCurrentDirectory(); }
	public boolean accept(File f) { 
	    boolean result = false; 
	    // Directories always pass so the user can browse; files match case-insensitively, so
	    // "prog.TXT" is accepted once ".txt" is registered.
	    if (f != null) { 
		if (f.isDirectory()) { result = true; } 
		else { String e = getExtension(f); result = (e != null) && (extensions.get(e) != null); } 
	    }
	    return result;
	}

	public String getDescription() { 
	    // With only txt registered this gives ".txt"; an empty map gives an empty string.
	    Iterator<String> it = extensions.keySet().iterator(); String s = "";
	    if (it.hasNext()) s = "." + it.next(); 
	    while (it.hasNext()) s += ", " + it.next(); 
	    return s;
	}

	public String getExtension(File f) { 
	    String result = null; 
	    if (f != null) result = getExtension(f.getName()); 
	    return result;
	}

	public String getExtension(String filename) { 
	    String ext = null;
	    if (filename != null) {
		// The last dot counts: "a.b.txt" and ".txt" both give "txt", while "prog." or a name
		// without a dot gives null.
		int i = filename.lastIndexOf('.'); 
		if (i >= 0 && i < filename.length() - 1) ext = filename.substring(i+1).toLowerCase(); 
	    }
	    return ext; 
	}

	public static final int OPEN = 0; public static final int SAVE = 1; public static final int SELECT = 2;
    }
  
    ///////////////////////////

    class NumericDialog extends LogDialog {
	private static final long serialVersionUID = 1L;
	private JTextField input,output;
	private String[] strings = { "Enter value (Hex): ","Enter value (Dec): ","Enter value (Bin): ",
				     "HexaDecimal value: ","Decimal value: ","Binary value: " };
	private int mode;
	/**
	 * Converts a number typed in one base to another on each keystroke. mode must be set before
	 * getTextField and the label helpers run, since all of them switch on it.
	 */
	public NumericDialog(String title,int mode) {
	    super(title); this.mode = mode; 
	    input = getTextField();
	    output = getTextField();
	    Container c = getContentPane();
	    c.setLayout(new GridBagLayout()); output.setEnabled(false);
	    GBA.add(c,getInputLabel(),0,0,1,1,1,1); GBA.add(c,input,1,0,1,1,1,1);
	    GBA.add(c,getOutputLabel(),0,1,1,1,1,1); GBA.add(c,output,1,1,1,1,1,1);
	    GBA.add(c,closeB,1,2,1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.EAST);
	    input.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { action(); }});
	    input.addKeyListener(new KeyAdapter() { public void keyReleased(KeyEvent e) { action(); }});
	    try {
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); 
	    } catch(Exception e) { }
	    SwingUtilities.updateComponentTreeUI(this); pack();
	}

	private JTextField getTextField() {
	    int len = 10;
	    switch(mode) {
	    // Hex and decimal get 10 columns; any mode with binary gets 32, room for a full 32-bit
	    // pattern.
	    case HEXDEC: case DECHEX: len = 10; break;
	    case HEXBIN: case BINHEX: case DECBIN: case BINDEC: len = 32; break;
	    }
	    return new JTextField(len);
	}

	/**
	 * strings holds input labels at 0 to 2 (hex, dec, bin) and output labels at 3 to 5 in the same
	 * order, e.g. BINHEX reads binary (2) and writes hex (3).
	 */
	private JLabel getInputLabel() {
	    int i = 0;
	    switch(mode) {
	    case HEXDEC: i = 0; break;
	    case DECHEX: i = 1; break;
	    case HEXBIN: i = 0; break;
	    case BINHEX: i = 2; break;
	    case DECBIN: i = 1; break;
	    case BINDEC: i = 2; break;
	    }
	    return new JLabel(strings[i]);
	}
	
	private JLabel getOutputLabel() {
	    int i = 0;
	    switch(mode) {
	    case HEXDEC: i = 4; break;
	    case DECHEX: i = 3; break;
	    case HEXBIN: i = 5; break;
	    case BINHEX: i = 3; break;
	    case DECBIN: i = 5; break;
	    case BINDEC: i = 4; break;
	    }
	    return new JLabel(strings[i]);
	}

	/**
	 * Runs on Enter and on every key release, so the output follows the input live; empty input
	 * clears the output.
	 */
	private void action() {
	    String s = input.getText();
	    if (s.length() > 0) {
		try {
		    int dec;
		    switch(mode) {
		    // E.g. HEXDEC "FF" gives "255", BINDEC "101" gives "5", DECHEX "-1" gives "FFFFFFFF"
		    // as toHexString shows two's-complement bits. Input beyond int range, such as HEXDEC
		    // "FFFFFFFF", throws and shows Format ERROR like any bad digit.
		    case HEXDEC: dec = Integer.parseInt(s,16); s = Integer.toString(dec); break;
		    case DECHEX: dec = Integer.parseInt(s,10); s = Integer.toHexString(dec).toUpperCase(); break;
		    case HEXBIN: dec = Integer.parseInt(s,16); s = Integer.toBinaryString(dec).toUpperCase(); break;
		    case BINHEX: dec = Integer.parseInt(s,2); s = Integer.toHexString(dec).toUpperCase(); break;
		    case DECBIN: dec = Integer.parseInt(s,10); s = Integer.toBinaryString(dec).toUpperCase(); break;
		    case BINDEC: dec = Integer.parseInt(s,2); s = Integer.toString(dec); break;
		    }
		} catch(NumberFormatException e) { s = "Format ERROR"; }
	    }
	    output.setText(s);
	}
    
	public static final int HEXDEC = 0,DECHEX = 1,HEXBIN = 2,BINHEX = 3,DECBIN = 4,BINDEC = 5;
    }
  
    //////////////////////////

    class ParserDialog extends LogDialog {
	private static final long serialVersionUID = 1L;
	private JTextField input;
	private JTextField outputVer;
	private JTextField outputHex;
	private JTextField outputBin;
	private QwAsm qw = new QwAsm();
	private JButton execB = new JButton("Execute");
	/**
	 * Last parsed machine code; reset to 0 before each parse so a failed parse never keeps an old
	 * value.
	 */
	private int instruction = 0;
    
	/**
	 * Parses one instruction line with QwAsm on each keystroke, shows its verbatim, hex and binary
	 * forms, and can push it straight into the CPU.
	 */
	public ParserDialog(String title) {
	    super(title); 
	    input = new JTextField(20);
	    outputVer = new JTextField(20);
	    outputHex = new JTextField(8);
	    outputBin = new JTextField(32);
	    Container c = getContentPane();
	    c.setLayout(new GridBagLayout()); outputVer.setEnabled(false);
	    outputHex.setEnabled(false);
	    outputBin.setEnabled(false); execB.setEnabled(false);
	    GBA.add(c,new JLabel("Enter instruction:"),0,0,1,1,1,1); GBA.add(c,input,1,0,1,1,1,1);
	    GBA.add(c,new JLabel("Parser response:"),0,1,1,1,1,1);
	    GBA.add(c,new JLabel("Machine code (hex):"),0,2,1,1,1,1);
	    GBA.add(c,new JLabel("Machine code (binary):"),0,3,1,1,1,1);
	    GBA.add(c,outputVer,1,1,1,1,1,1); GBA.add(c,outputHex,1,2,1,1,1,1); 
	    GBA.add(c,outputBin,1,3,1,1,1,1);
	    GBA.add(c,closeB,1,4,1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.EAST);
	    GBA.add(c,execB,0,4,1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.WEST);
	    input.addActionListener(new ActionListener() { 
		    public void actionPerformed(ActionEvent e) { action(); }});
	    input.addKeyListener(new KeyAdapter() { 
		    public void keyReleased(KeyEvent e) { action(); }});
	    execB.addActionListener(new ActionListener() { 
		    public void actionPerformed(ActionEvent e) { execute(); }} );
	    try {
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); 
	    } catch(Exception e) { }
	    SwingUtilities.updateComponentTreeUI(this); pack();
	}
    
	/**
	 * Any exception, from parsing or from reaching the board, clears all three outputs and
	 * disables Execute.
	 */
	private void action() {
	    String s = input.getText();
	    instruction = 0;
	    try {
		instruction = qw.oneLineParse(s);
		outputVer.setText(QwAsm.verbatim(instruction));
		outputHex.setText(Integer.toHexString(instruction).toUpperCase());
		outputBin.setText(QwAsm.binary(instruction));
		// Execute is enabled only if the crystal is not running when the line parses; this is not
		// checked again at click time.
		if (!mainBoard.getXTal().isRunning()) execB.setEnabled(true);
	    } catch(Exception e) {
		outputVer.setText(""); outputHex.setText(""); outputBin.setText(""); execB.setEnabled(false);
	    }
	}
    
	/**
	 * Sends the value from the latest successful parse, since a failed parse disables this button.
	 */
	private void execute() { mainBoard.getCPU().fakeOneInstruction(instruction); }
    }
  
    ////////////
  
    class HelpDialog extends LogDialog {
	private static final long serialVersionUID = 1L;
	private JButton backB = new JButton("<<Back");
	/**
	 * Resolved relative to this class's package; back reloads this page, so Back always returns to
	 * the start page rather than one link back.
	 */
	private URL helpURL = getClass().getResource("help.html");
	private JEditorPane editorPane = new JEditorPane();
	public HelpDialog(String title) {
	    super(title); 
	    //  Create a simple html pane
	    editorPane.setEditable(false);
	    Font font = editorPane.getFont().deriveFont((float)CPUSystem.getFontSize());
	    editorPane.setFont(font);
	    back();
	    editorPane.addHyperlinkListener(new Hyperactive());
	    JScrollPane editorScrollPane = new JScrollPane(editorPane);
	    editorScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	    editorScrollPane.setPreferredSize(new Dimension(800,600)); editorScrollPane.setMinimumSize(new Dimension(10,10));
	    Container c = getContentPane();
	    c.setLayout(new GridBagLayout());
	    GBA.add(c,editorScrollPane,0,0,2,1,1,1);
	    GBA.add(c,backB,0,1,1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.WEST);
	    GBA.add(c,closeB,1,1,1,1,1,1,GridBagConstraints.NONE,GridBagConstraints.EAST);
	    backB.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) { back(); } });
	    try {
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); 
	    } catch(Exception e) { }
	    SwingUtilities.updateComponentTreeUI(this); pack();
	}
	/**
	 * Any failure, a missing resource included, shows a message box instead of propagating.
	 */
	private void back() {
	    try { editorPane.setPage(helpURL); } 
	    catch (Exception e) { JOptionPane.showMessageDialog(this,"Could not show this HTML-file"); }
	}
    
    //  inner class Hyperactive
	private class Hyperactive implements HyperlinkListener {
	    /**
	     * Activated links open in the same pane; failures are ignored and the current page stays.
	     */
	    public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
		    JEditorPane pane=(JEditorPane) e.getSource();
		    try { pane.setPage(e.getURL()); } 
		    catch(Throwable t) { }
		}
	    }
	}
    }

    ////////////////

    class EditDialog extends LogDialog {
	private static final long serialVersionUID = 1L;
	private JButton newB = new JButton("New");
	private JButton openB = new JButton("Open...");
	private JButton saveB = new JButton("Save");
	private JButton saveAsB = new JButton("Save as...");
	private JEditorPane editorPane = new JEditorPane();
	/**
	 * Small editor working on the frame's shared fileName, so its Open and Save as also decide
	 * what Reload loads. It is made resizable, overriding LogDialog's setting.
	 */
	public EditDialog(String title) {
	    super(title); 
	    editorPane.setEditable(true); setResizable(true);
	    editorPane.setFont(new Font("Courier new",Font.BOLD,CPUSystem.getFontSize()));
	    JScrollPane editorScrollPane = new JScrollPane(editorPane);
	    editorScrollPane.setPreferredSize(new Dimension(400,400)); editorScrollPane.setMinimumSize(new Dimension(10,10));
	    Container c = getContentPane();
	    c.setLayout(new GridBagLayout());
	    GBA.add(c,editorScrollPane,0,0,5,1,1,100);
	    GBA.add(c,newB,0,1,1,1,1,0,GridBagConstraints.NONE,GridBagConstraints.WEST); GBA.add(c,openB,1,1,1,1,1,0,GridBagConstraints.NONE,GridBagConstraints.WEST);
	    GBA.add(c,saveB,2,1,1,1,1,0,GridBagConstraints.NONE,GridBagConstraints.WEST); GBA.add(c,saveAsB,3,1,1,1,1,0,GridBagConstraints.NONE,GridBagConstraints.WEST);
	    GBA.add(c,closeB,4,1,1,1,1,0,GridBagConstraints.NONE,GridBagConstraints.EAST);
	    openB.addActionListener(new ActionListener() {
		    // A cancelled chooser sets fileName to null, loadFile then ignores it and the text
		    // stays, and the next Save prompts for a name.
		    public void actionPerformed(ActionEvent e) { fileName = getSourceFile(); loadFile(fileName); } });
	    saveB.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			// Without a current name Save acts as Save as; cancelling that leaves fileName null
			// and nothing is written.
			if (fileName == null || fileName.length() == 0) fileName = getSaveAsSourceFile();
			saveFile(fileName);
		    } });
	    saveAsB.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) { fileName = getSaveAsSourceFile(); saveFile(fileName); } });
	    newB.addActionListener(new ActionListener() {
		    // The empty name makes the next Save prompt and makes Reload do nothing.
		    public void actionPerformed(ActionEvent e) { fileName = ""; editorPane.setText(""); } });
	    try {
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); 
	    } catch(Exception e) { }
	    SwingUtilities.updateComponentTreeUI(this); pack();
	}
	/**
	 * The parameter shadows the shared field; a null or empty name does nothing.
	 */
	public void saveFile(String fileName) { 
	    if (fileName != null && fileName.length() > 0) {
		try { 
		    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
		    PrintWriter pw = new PrintWriter(out);
		    // println adds a line separator after the text.
		    pw.println(editorPane.getText());
		    pw.close();
		    // PrintWriter does not throw on write errors, so checkError after close is how they
		    // surface; the exception carries the file name as the message shown in the dialog.
		    if (pw.checkError()) throw new IOException(fileName);
		} catch(Exception ex) { JOptionPane.showMessageDialog(this,"Could not save: " + ex.getMessage()); } 
	    }
	}
	public void loadFile(String fileName) { 
	    if (fileName != null && fileName.length() > 0) {
		// The path becomes a file: URL for JEditorPane; failures only go to standard error and the
		// previous text stays.
		try { editorPane.setPage("file:" + fileName); } 
		catch(Exception ex) { System.err.println(ex); }
	    }
	}
    }
}

//end HW:SimFrame
