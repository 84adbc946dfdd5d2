package com.emc.navisphere.service.DiskReplacement.test;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.clariionservices.domainMgmt.NaviDomain;
import com.emc.navisphere.clariionservices.domainMgmt.NaviDomainMember;
import com.emc.navisphere.commapi.cimapi.CIMAPI;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.services.topLevelObjectManager.TopLevelObjectManager;
import com.emc.navisphere.gui.common.utilities.JNfxTime;
import com.emc.navisphere.gui.wrappers.JEM_SA;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class is a utility tool used in testing Disk Replacement
 * 
 */
@Deprecated
public class AddEvents {

	//---- Variable declaration ----
	//------------------------------
	
	private JLabel _lblIP;
	private JTextField _txtIP;
	private JLabel _lblUser;
	private JTextField _txtUser;
	private JLabel _lblPwd;
	private JPasswordField _txtPwd;
	
	private JLabel _lblEvtCode;
	private JComboBox _cmbEvtCode;
	
	private JLabel _lblSev;
	private JComboBox _cmbSev;
	
	private JLabel _lblDesc;
	private JTextField _txtDesc;
	
	private JLabel _lblCat;
	private JComboBox _cmbCat;
	
	private JButton _btnAdd;
	private JButton _btnQuit;
	
	private Hashtable _sevcodes;
	private Hashtable _catcodes;
	private IFxCoreLogger _log;
		
	private boolean _isGUI;
	private JFrame _frame;

	//------------------------------------------------------------------------
	/**
	 *Description: This method is the constructor that takes in a parameter
	 * to specify whether the interface should be a command line (false)
	 * interface or a graphical interface (true).
	 * 
	 * @param isGUI - A flag to indicate whether a GUI is desired
	 * 
	 */	
	public AddEvents(boolean isGUI)
	{
		super();	
		// _initData must run before jbInit, because jbInit fills the severity and category combos
		// from those tables.
		_isGUI = isGUI;                        
		_log = FxCoreLogManager.getInstance().getCoreLogger(getClass().getName());                                       
		_initData();
		
		if(_isGUI)
		{
			// The frame must exist before jbInit, which lays out its content pane and shows it.
			_frame = new JFrame("Add Events");		
        	this.jbInit();
		}
	}//end of ctor

    //------------------------------------------------------------------------
    /**
     *Description: This method is called to add an event using the data
     * entered in the GUI
     * 
     * @return boolean - true if event was added successfully;false otherwise
     * 
     */     
    private boolean _addEventFromGUI()
    {
    	// The password chars are copied into a String for addEvent.
    	char[] passwd = _txtPwd.getPassword();
    	StringBuffer pwd = new StringBuffer();
    	for(int i=0;i<passwd.length;i++) 
    		pwd.append(passwd[i]);
    	
    	int evtCode = 0;
    	int sev = 0;
    	int category = 0;
    	
        try
        {
            // Integer.decode accepts hex with a 0x prefix, so "0x6A0" gives 1696. The combo is
            // editable, so typed text that is not numeric ends in the error dialog.
            evtCode = Integer.decode((String)_cmbEvtCode.getSelectedItem()).intValue();
            // Maps the selected display name to its code, for example "Warning" gives 2.
            sev = ((Integer)_sevcodes.get(_cmbSev.getSelectedItem())).intValue();
            category = ((Integer)_catcodes.get(_cmbCat.getSelectedItem())).intValue();
        }
        catch(NumberFormatException ne)
        {
            JOptionPane.showMessageDialog(_frame,"Event code must be numeric","Error",JOptionPane.ERROR_MESSAGE);            
            return false;
        }
    	    	    	
        addEvent(_txtIP.getText(),_txtUser.getText(),pwd.toString(),evtCode,sev,category,_txtDesc.getText());
        return true;
    }        

	//------------------------------------------------------------------------
	/**
	 *Description: This method maps the severity names and the category
	 * names to their codes. This data is used to populate the GUI
	 * combo boxes.
	 * 
	 */		
	private void _initData()
	{
		_sevcodes = new Hashtable();
		
		// Severity names map to codes 1-4. printUsage reads this table for its example.
		_sevcodes.put("Critical",new Integer(4));
		_sevcodes.put("Error",new Integer(3));
		_sevcodes.put("Information",new Integer(1));
		_sevcodes.put("Warning",new Integer(2));
		
		_catcodes = new Hashtable();
		
		// Category names map to codes 1-6.
		_catcodes.put("Flare",new Integer(1));
		_catcodes.put("Navi Monitor",new Integer(2));
		_catcodes.put("NT Application",new Integer(4));
		_catcodes.put("NT Security",new Integer(6));
		_catcodes.put("NT System",new Integer(5));
		_catcodes.put("Performance",new Integer(3));				
	}
	
	//------------------------------------------------------------------------
	/**
	 *Description: This method is the jbinit method that sets up the GUI
	 * It is private.
	 * 
	 */		
	private void jbInit() 
	{
		try 
		{
			UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());
		} 
        catch(Exception e) 
		{
			_log.debug(e.getMessage(), this.toString(), "jbInit");				
		}
		
		_lblIP = new JLabel();
		_txtIP = new JTextField("");
		_lblUser = new JLabel();
		_txtUser = new JTextField("");
		_lblPwd = new JLabel();
		_txtPwd = new JPasswordField("");
		
		_lblEvtCode = new JLabel();
		_cmbEvtCode = new JComboBox();
		
		_lblSev = new JLabel();	
		
		_lblDesc = new JLabel();
		_txtDesc = new JTextField("test event...");
		
		_lblCat = new JLabel();
		_cmbCat = new JComboBox();
		
		_btnAdd = new JButton();
		_btnQuit = new JButton();
		
		// The entries are hex strings, parsed later by Integer.decode in _addEventFromGUI.
		_cmbEvtCode.addItem("0x6A0");
		_cmbEvtCode.addItem("0x801");
		_cmbEvtCode.addItem("0x803");
		_cmbEvtCode.addItem("0x820");
		_cmbEvtCode.addItem("0x6C0");
		_cmbEvtCode.addItem("0x6C1");
		_cmbEvtCode.addItem("0x6C2");
		_cmbEvtCode.addItem("0x6C4");
		_cmbEvtCode.addItem("0x6C5");
		_cmbEvtCode.addItem("0x6C6");
		_cmbEvtCode.addItem("0x6C7");
		_cmbEvtCode.addItem("0x6D0");
		_cmbEvtCode.addItem("0x6D1");
		_cmbEvtCode.addItem("0x6D2");
		_cmbEvtCode.addItem("0x6D3");
		_cmbEvtCode.addItem("0x6D4");
		_cmbEvtCode.addItem("0x6D5");
		_cmbEvtCode.addItem("0x6D6");
		
		_cmbSev = new JComboBox();
		
		Enumeration keys;
		
		//pop combo
		keys = _sevcodes.keys();
		// Hashtable gives keys in no set order, so the combo is sorted neither by name nor by
		// code.
		while(keys.hasMoreElements())
		{
			_cmbSev.addItem(keys.nextElement());
		}

		keys = _catcodes.keys();
		while(keys.hasMoreElements())
		{
			_cmbCat.addItem(keys.nextElement());
		}				
				
        _frame.getContentPane().setLayout(new GridBagLayout());
                
        _lblIP.setText("Storage Processor IP");
        _lblUser.setText("User");
        _lblPwd.setText("Password");
		_lblEvtCode.setText("Event Code (in Hex)");
        _lblSev.setText("Severity");
        _lblDesc.setText("Description");
        _lblCat.setText("Category");
        // Editable, so the user can type an event code that is not in the list.
        _cmbEvtCode.setEditable(true);
        _btnAdd.setText("Add");
        _btnQuit.setText("Quit");
                
		_btnAdd.addActionListener(new ActionListener(){

			/**
			* The callback method invoked when an event occurs
			* @param e the associated event 
			* 
			*/
			public void actionPerformed(ActionEvent e) 
			{					
				_addEventFromGUI();				
			}
		});		
		_btnQuit.addActionListener(new ActionListener(){

			/**
			* The callback method invoked when an event occurs
			* @param e the associated event 
			* 
			*/
			public void actionPerformed(ActionEvent e) 
			{					
				// Quit ends the whole JVM, not just this frame.
				System.exit(0);					
			}
		});
        
		// Arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
		// insets, ipadx, ipady. Labels sit in column 0, inputs in columns 1-2 on rows 0-6, and the
		// buttons on row 7.
		_frame.getContentPane().add(_btnQuit, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(34, 17, 14, 33), 23, 0));
		_frame.getContentPane().add(_btnAdd, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(34, 158, 14, 0), 23, 0));
		_frame.getContentPane().add(_cmbCat, new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(25, 24, 0, 33), 135, 0));
        _frame.getContentPane().add(_txtDesc, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(25, 24, 0, 33), 104, 0));
        _frame.getContentPane().add(_cmbEvtCode, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(25, 24, 0, 33), 135, 0));
        _frame.getContentPane().add(_txtPwd, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(25, 24, 0, 33), 104, 0));
        _frame.getContentPane().add(_txtUser, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(25, 24, 0, 33), 104, 0));                
		_frame.getContentPane().add(_txtIP, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(24, 24, 0, 33), 104, 0));
        _frame.getContentPane().add(_lblCat, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, 21, 0, 0), 0, 0));
        _frame.getContentPane().add(_lblDesc, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, 21, 0, 0), 0, 0));
        _frame.getContentPane().add(_lblSev, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(24, 21, 0, 0), 0, 0));
		_frame.getContentPane().add(_lblEvtCode, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, 21, 0, 0), 0, 0));
        _frame.getContentPane().add(_lblPwd, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, 21, 0, 0), 0, 0));
        _frame.getContentPane().add(_lblUser, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, 21, 0, 0), 0, 0));
        _frame.getContentPane().add(_lblIP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(24, 21, 0, 0), 0, 0));
        _frame.getContentPane().add(_cmbSev, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(25, 24, 0, 33), 135, 0));
				        
        // Closing the window also ends the JVM.
        _frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        _frame.setSize(400,400);
        
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 400x400 frame on screen. On a 1920x1080 screen, it is placed at (760, 340).
        _frame.setLocation((scrSize.width-400)/2,(scrSize.height-400)/2);
                
        _frame.setVisible(true);                        
    }    
                
	//------------------------------------------------------------------------
	/**
	 *Description: This method is meant to log into CPI using the parameters
	 * specified, through the domain's root domain instance.
	 * 
	 * @param ip - The IP address of the Storage Processor
	 * 		  to be connected to
	 * @param user - The username used to connect to the Storage Processor
	 * @param password - The password used to connect to the Storage Processor
	 * 
	 * @return boolean - true if the login succeeded; false otherwise
	 * 
	 */	
	private boolean _connect(String ip, String user, final String password)
	{
		return NaviDomain.getRootDomain().login(ip, user, password);
	}
	
	//------------------------------------------------------------------------
	/**
	 *Description: This method logs out of CPI using the domain's root
	 * domain instance.
	 * 
	 * @return boolean - always true
	 * 
	 */		
	private boolean _disconnect()
	{
		System.out.println("logging out.");
		
		NaviDomain.getRootDomain().logout();
		
		System.out.println();        
		return true;        
	}
	
	//------------------------------------------------------------------------
	/**
	 * Description: This method calls CIM to add an event log to the
	 *	server with IP "ip" for event code eventCode, in category categoryCode,
	 *  with severity severityCode and with message description.
	 * 
	 * @param ip - The IP address of the Storage Processor
	 * 		  to be connected to
	 * @param user - The username used to connect to the Storage Processor
	 * @param password - The password used to connect to the Storage Processor
	 * @param eventCode - The event code of the event being added
	 * @param severityCode - The severity code of the event being added
	 * @param categoryCode - The category code of the event being added
	 * @param description - The description of the event being added
	 */	
	public void addEvent(final String ip, String user, final String password, int eventCode,
    		int severityCode, int categoryCode, final String description)
	{
		// The time is taken before login, so the event carries the time of the call. getRWTime
		// converts it from the epoch milliseconds given by Date.
		long eventTime = new Date().getTime();
		JNfxTime time = new JNfxTime();
		long eventRWTime = time.getRWTime(eventTime);				
			
		try
		{
			// On a failed login it returns early. The finally block still runs _disconnect.
			if (!_connect(ip, user, password))
			{
				if (_isGUI)
				{
					// The dialog is queued on the event dispatch thread instead of being shown
					// inline.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run() 
						{
							JOptionPane.showMessageDialog(_frame,
								"Login failed!","Error",JOptionPane.ERROR_MESSAGE);
						}
					});
				}
				
				return;
			}

			try
			{
				TopLevelObjectManager tlom = TopLevelObjectManager.getInstance();
		
				INaviObject [] emsas = null;
								
				// This should return the previous data, without having
				// to access CIM
				if ( tlom.isEmsaQueueProcessDone() ){
					emsas = tlom.getTopLevelObjectInstances("EM_SA");
				} else { // Queue is running harvest all
					if (NaviDomain.getRootDomain() != null && 
					    NaviDomain.getRootDomain().getRootSystem() instanceof NaviDomainMember)
					{
					    NaviDomainMember rootSystem = (NaviDomainMember)NaviDomain.getRootDomain().getRootSystem();					
					    emsas = CIMAPI.NaviValuesToNaviObjects(
					            CIMAPI.getInstance().enumerateInstances("EM_SA", null, rootSystem));
					}					
				}
		
				if (emsas != null && emsas.length > 0) 
				{
					for (int i=0; i<emsas.length; i++)
					{
						// HostId is read only for the console log line.
						String emsaHostID = 
							emsas[i].getPropertyByName("HostId").getValue().getAsString();						

						JEM_SA emsa = new JEM_SA(emsas[i]);
							
						// Matches on the trimmed attached-server IP. Every matching EM_SA gets the
						// event and shows its own success dialog.
						if (ip.trim().equals(emsa.GetAttachedServer().ServerIPAddress().trim()))
						{
							emsa.AddEventByValue(eventCode, eventRWTime, severityCode, description, categoryCode);

							System.out.println("logged test event to IP: [" + emsa.GetAttachedServer().ServerIPAddress() + "]; HostID: [" + emsaHostID + "]");
							
							if (_isGUI)
							{
								SwingUtilities.invokeLater(new Runnable()
								{
									public void run() 
									{
										JOptionPane.showMessageDialog(_frame,
											"Event Added","Success",JOptionPane.INFORMATION_MESSAGE);
									}
								});
							}
						}
					}		
				}
			}catch (Exception e)
			{
				e.printStackTrace();
				// Failures after login are only printed and logged. The user gets no error dialog.
				_log.debug(e.getMessage(), this.toString(), "addEvent");
			}		
		}finally{		
			// Logs out on every path, including a failed login.
			_disconnect();		
		}										
	}
	
	//------------------------------------------------------------------------
	/**
	 * Description: This method is the accessor method for the category codes
	 * 
	 * @return Hashtable - A HashTable containing the different category codes
	 * 
	 */	
	public Hashtable getCatCodes()
	{
		// Returns the field itself, so changes made by the caller affect this instance.
		return _catcodes;
	}
		
	//------------------------------------------------------------------------
	/**
	 * Description: This method is the accessor method for the severity codes
	 * 
	 * @return Hashtable - A HashTable containing the different severity codes
	 * 
	 */		
	public Hashtable getSevCodes()
	{
		return _sevcodes;
	}
	
	//------------------------------------------------------------------------
	/**
	 *Description: This method prints the usage of the utility using
	 * command line arguments
	 * 
	 */	
	public void printUsage()
	{
		// The example takes its severity and category codes from the tables: Information is 1 and
		// Navi Monitor is 2.
		StringBuffer usage = new StringBuffer("Usage: addevent -h <host ip> " 
			+ "-u user -p password -e event_code -s severity_code -c category_code -d event_description");
		usage.append("\n");
		usage.append("e.g; addevent -h 10.14.20.160 -u a -p a -e 0x6C2 -s ");
		usage.append(_sevcodes.get("Information"));
		usage.append(" -c ");
		usage.append(_catcodes.get("Navi Monitor"));
		usage.append(" -d \"test message\" ");
		usage.append("\n");
		usage.append("Severity codes: 1-4");
		usage.append("; ");
		usage.append("Category codes: 1-6");
		
		System.out.println(usage);
	}
	
	//------------------------------------------------------------------------
	/**
	 * Description: This method parses the command line arguments
	 * and calls the main routine having parsed the parameters.
	 * 
	 * @param args[] Arguments passed into the program on the command line.
	 * 
	 * @return boolean - true if execCLI succeeded; false otherwise
	 * 
	 */	
	public boolean execCLI(String args[])
	{
		// Needs exactly seven flag/value pairs, 14 args in all, in this fixed order. The flags are
		// case-insensitive.
		if (args.length != 14                       || 
			!args[0].equalsIgnoreCase("-h")			||	
			!args[2].equalsIgnoreCase("-u")			||
			!args[4].equalsIgnoreCase("-p")			||
			!args[6].equalsIgnoreCase("-e")			||
			!args[8].equalsIgnoreCase("-s")			||
			!args[10].equalsIgnoreCase("-c")		||
			!args[12].equalsIgnoreCase("-d"))
		{
			return false;
		}
						
		int evtCode = 0;
		int sev = 0;
		int category = 0;
		
		try
		{
			// Decoded like the GUI input, so "0x6C2" gives 1730. Severity and category are not
			// range-checked.
			evtCode = Integer.decode(args[7]).intValue();
			sev = Integer.decode(args[9]).intValue();
			category = Integer.decode(args[11]).intValue();
		}
		catch(NumberFormatException ne)
		{
			return false;
		}
		
		// The description is the single argument args[13], so text with spaces must be quoted in
		// the shell.
		addEvent(args[1],args[3],args[5],evtCode,sev,category,args[13]);
		
		return true;	
	}
	
	//------------------------------------------------------------------------
	/**
	 *Description: This method launches the GUI of this tool unless
	 * command line arguments are given
	 * 
	 * @param args - The command line arguments
	 *  
	 */
	public static void main(String [] args) 
	{
		if (args.length == 0)
		{
			// The Thread is only used as a Runnable, and invokeLater runs it on the event dispatch
			// thread without starting it.
			SwingUtilities.invokeLater(new Thread()
			{
				public void run()
				{
					new AddEvents(true);
				}
			});
		}
		else
		{
			AddEvents addEvents = new AddEvents(false);
			// Usage is printed only for bad arguments. Once execCLI reaches addEvent, it returns
			// true even if the login failed.
			if (!addEvents.execCLI(args))
				addEvents.printUsage();
			// Exits whether or not the command succeeded.
			System.exit(0);
		}
	}	
}
