package com.ellelia.reporting;

import com.ellelia.reporting.analysis.coverage.CCResultInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.TimeZone;

/**
 * An object that holds information for one session of a testing tool.
 * This information identifies the testing tool used, the machine
 * on which it was run, and the user running the tests.  This class
 * also provides methods for communication of test results and
 * session attributes.
 */
public abstract class StandardReportLogger implements AttributeHandler
{

  /** "NULL" is rejected as a value for the session identifiers */
  private static final String _NULL = "NULL";

  /** 
   * The tool that generated a particular test session. 
   */
  protected String tool = null;

  /** 
   * The full specific version of the tool used. 
   */
  protected String version = null;

  /** 
   * The machine the tool was run on. 
   */
  protected String machine = null;

  /** 
   * The user who ran the tester. 
   */
  protected String user = null;

  /** 
   * The os of the machine. 
   */
  protected String os_name = null;

  /** 
   * The os architecture of the machine. 
   */
  protected String os_arch = null;

  /** 
   * The os version of the machine. 
   */
  protected String os_version = null;

  /** 
   * The start time of the testing session. 
   */
  protected long _start = -1L;

  /**
   * The time at which the session ended. 
   */
  protected long _stop = -1L;

  /**
   * The time zone. 
   */
  protected String _timeZone = null;

  /** 
   * Key-value pairs to be represented as properties.
   */
  protected Properties _properties = new Properties();

  /** 
   * The code coverage information.
   */
  protected CCResultInfo _ccResultInfo = null;

  //=========================================================================
  // Initialization
  //=========================================================================
  
  /** Use factory methods to get a the logger instead of this constructor. */
  protected StandardReportLogger()
    {
    }

  /** This version takes a tool and a version. 
   *
   * @param tool the tool identifying this testing session
   * @param version the tool version used
   */
  public StandardReportLogger(String tool, String version)
    {
    // Null machine, user and OS arguments get local fallbacks in the full constructor. Tool and
    // version have none, so a null there throws IllegalArgumentException.
    this(tool, version, null, null, null, null, null);
    }
  
  /** This version takes a tool, a version, and a machine.
   *
   * @param tool the tool identifying this testing session
   * @param version the tool version used
   * @param machine the machine the tool was used on
   */
  public StandardReportLogger(String tool, String version, String machine)
    {
    this(tool, version, machine, null, null, null, null);
    }
  
  /** This version takes a tool, a version, a machine, and a user.
   *
   * @param tool the tool identifying this testing session
   * @param version the tool version used
   * @param machine the machine the tool was used on
   * @param user the user who was running the tool
   */
  public StandardReportLogger(String tool, String version, String machine, String user)
    {
    this(tool, version, machine, user, null, null, null);
    }
  
  /** 
	 * This version takes a tool, a version, a machine, a user, an os name, an os arch, and an os version.
	 *
	 * @param tool the tool identifying this testing session
	 * @param version the tool version used
	 * @param machine the machine the tool was used on
	 * @param user the user who was running the tool
	 * @param osname the os of the machine
	 * @param osarch the os arhitecture of the machine
	 * @param osversion the os version of the machine
	 */
  public StandardReportLogger(String tool, 
			      String version, 
			      String machine, 
			      String user, 
			      String osname, 
			      String osarch, 
			      String osversion)
    {
      //get the current time
      _start = System.currentTimeMillis();
    
      //get the machine timezone
      _timeZone = TimeZone.getDefault().getID();

      //initialize the tool
      this.tool = tool;

      //initialize the version
      this.version = version;
    
      //initialize the machine
      if ( machine == null ) {
	try {
	  this.machine = InetAddress.getLocalHost().getHostName();
	}
	catch ( UnknownHostException uhe ){
	  // A lookup failure is not fatal. The placeholder is non-empty and not "NULL", so the machine
	  // check below still passes. The static constant is declared at the end of the class but is
	  // initialized before any instance is built.
	  this.machine = _UNKNOWN_MACHINE;
	}
      } else {
	this.machine = machine;
      }
    
      //initialize the user
      this.user = user;
      if ( this.user == null ) {
	// Only a null user is replaced. An empty string passed by the caller is kept and then rejected
	// below.
	this.user = System.getProperty("user.name"); 
      }
    
      //initialize the os name
      if ( osname != null ) {
	os_name = osname;
      } else {
	// The OS fields are never validated, so an empty string passed in is stored as it is.
	os_name = System.getProperty("os.name");
      }
    
      //initialize the os architecture
      if ( osarch != null ) {
	os_arch = osarch;
      } else {
	os_arch = System.getProperty("os.arch");
      }
    
      //initialize the os version
      if ( osversion != null ) {
	os_version = osversion;
      } else {
	os_version = System.getProperty("os.version");
      }
    
      // Validation runs after the fallbacks, so a null user is rejected only when user.name is
      // also missing or empty. Checks run in the order user, tool, version, machine, and only the
      // first failing one is reported. The "NULL" match ignores case, so "null" and "Null" are
      // rejected as well.
      if ( this.user == null || this.user.length() == 0 || this.user.equalsIgnoreCase(_NULL) ) {
	throw new IllegalArgumentException("user cannot be '"+this.user+"'");
      }
      if ( this.tool == null || this.tool.length() == 0 || this.tool.equalsIgnoreCase(_NULL) ) {
	throw new IllegalArgumentException("tool cannot be '"+this.tool+"'");
      }
      if ( this.version == null || this.version.length() == 0 || _NULL.equalsIgnoreCase(this.version) ) {
	throw new IllegalArgumentException("version cannot be '"+this.version+"'");
      }
      if ( this.machine == null || this.machine.length() == 0 || _NULL.equalsIgnoreCase(this.machine) ) {
	throw new IllegalArgumentException("machine cannot be '"+this.machine+"'");
      }

    }
  
  //=========================================================================
  // Methods
  //=========================================================================
  /**
   * Get the tool description for this session.
   *
   * @return tool description
   */
  public String getTool()
    {
    return tool;
    }
  
  /**
   * Get the tool version for this session.
   *
   * @return tool version
   */
  public String getToolVersion()
    {
    return version;
    }
  
  /**
   * Get the machine on which the testing was run.
   *
   * @return machine used
   */
  public String getMachine()
    {
    return machine;
    }
  
  /**
   * Get the user associated with this session.
   *
   * @return user (usually the *nix login name)
   */
  public String getUser()
    {
    return user;
    }
  
  /**
   * Get the OS used by the client for this session.
   *
   * @return OS used
   */
  public String getOSName() {
    return os_name;
  }
    
  /**
   * Get the OS version  used by the client for this session.
   *
   * @return OS version
   */
  public String getOSVersion() {
    return os_version;
  }
    

  /**
   * Get the OS architecture used by the client for this session.
   *
   * @return OS architecture
   */
  public String getOSArch() {
    return os_arch;
  }
    
  
  /**
   * Get the time for the session.
   *
   * @return start time
   */
  public long getStart()
    {
    // Construction time from the full constructor, or -1 after the protected no-argument
    // constructor, until setStart overrides it.
    return _start;
    }
  
  /**
   * Get the time for the session to stop.
   *
   * @return stop time
   */
  public long getStop()
    {
    // Stays -1 until end() runs or setStop is called; reset() puts it back to -1.
    return _stop;
    }
  
  /**
   * Get the time zone of the client.
   *
   * @return time zone
   */
  public String getTimeZone() {
    // Zone ID of the JVM default time zone, read once at construction, e.g. "Europe/Berlin". Later
    // changes to the default are not picked up.
    return _timeZone;
  }
    
  /**
   * Set the start time
   *
   * @param start the start time
   */
  public void setStart(long start) {
    _start = start;
  }

  /**
   * Set the stop time
   *
   * @param stop the stop time
   */
  public void setStop(long stop) {
    _stop = stop;
  }

  /**
   * Returns the Coverage Information or creates one if one doesn't exist
   *
   * @return the object used with code coverage tools
   */
  public CCResultInfo getCCResultInfo() {
    // Created lazily, so this never returns null. After setCCResultInfo(null), the next call makes
    // a fresh instance.
    if (_ccResultInfo == null) {
      _ccResultInfo = new CCResultInfo();
    }
    return _ccResultInfo;
  }
    
  /**
   * Sets the Coverage Information 
   *
   * @param ccInfo the coverage information object
   */
  public void setCCResultInfo(CCResultInfo ccInfo) {
    _ccResultInfo = ccInfo;
  }

  /**
   * Begin a new TestGroup.
   *
   * @param name the name of the group
   * @return TestGroup
   */
  public TestGroup beginGroup(String name)
    {
    // By default use the createGroup() factory method
    return createGroup(null, name);
    }
  
  /**
   * Sets the attribute with the specified name to the given value.
   *
   * @param sKey the attribute key
   * @param sValue the attribute value
   */
  public void setAttribute(String sKey, String sValue) {
    // A null value is ignored rather than removing the key, so an attribute cannot be cleared
    // here. Remove it through getAttributes() instead.
    if (sKey != null && sValue != null) {
      _properties.setProperty(sKey, sValue);
    }
  }
      
  /**
   * Sets the attribute with the specified name to the String representation of value.
   *
   * @param sKey the attribute key
   * @param value the attribute value
   */
  public void setAttribute(String sKey, long value) {
    if (sKey != null) {
      // Stored as its decimal string, e.g. 42 becomes "42". Callers read it back with getAttribute
      // and parse it.
      _properties.setProperty(sKey, String.valueOf(value));
    }
  }
  
  /**
   * Get attribute value by the attribute name.
   *
   * @param sKey the key of the attribute
   * @return the value of the attribute, or null if the attribute could not be found
   */
  public String getAttribute(String sKey) {
    String result = null;
    if (sKey != null) {
      // A null key returns null instead of reaching the table.
      result = _properties.getProperty(sKey);
    }
    return result;
  }
    
  /**
   * Get all the session attributes.  Any attributes changed in this Properties
   * object will be changed in the log session.
   *
   * @return the session attributes 
   */
  public Properties getAttributes() {
    // Returns the live table, not a copy. Writes through it bypass the null filtering of
    // setAttribute.
    return _properties;
  }
    
  

  /**
   * Create a TestGroup.
   *
   * @return TestGroup
   */
  protected TestGroup createGroup(TestGroup parent, String name)
    {
    // The begin methods of the logger, TestGroup and Test all route through these factories.
    // Subclasses override them to produce their own types.
    return new TestGroup(this, parent, name);
    }
  
  /**
   * Create a Test.
   *
   * @return Test
   */
  protected Test createTest(TestGroup group, String name)
    {
    // The test keeps the group as its owner. The group must carry this logger for the test's
    // messages and results to reach send().
    return new Test(group, name);
    }
  
  /**
   * Create a TestMessage.
   * 
   * @return TestMessage
   */
  protected TestMessage createMessage(Test test, 
				      String sFileName, 
				      long line,
				      String msg, 
				      int errorType,
				      String testCategory) {
    // The line is always stored, even 0 or a negative value. Only this overload puts a "line" key
    // in the message.
    return new TestMessage(test, sFileName, line, msg, errorType, testCategory);
  }

  /**
   * Create a TestMessage without a line number.
   * 
   * @return TestMessage
   */
  protected TestMessage createMessage(Test test, 
				      String sFileName, 
				      String msg, 
				      int errorType,
				      String testCategory) {
    return new TestMessage(test, sFileName, msg, errorType, testCategory);
  }

  /**
   * Create a TestMessage without a file name.
   * 
   * @return TestMessage
   */
  protected TestMessage createMessage(Test test, 
				      String msg, 
				      int errorType,
				      String testCategory) {
    // A null file name means no "file" key is stored, so TestMessage.getName() returns null.
    return new TestMessage(test, null, msg, errorType, testCategory);
  }

  /**
   * Create a TestMessage without a file name or message.
   * 
   * @return TestMessage
   */
  protected TestMessage createMessage(Test test,
				      int errorType,
				      String testCategory) {
    return new TestMessage(test, errorType, testCategory);
  }

  /**
   * Create a TestMessage with a list of properties.
   * 
   * @return TestMessage
   */
  protected TestMessage createMessage(Test test,
				      Properties properties,
				      int errorType,
				      String testCategory) {
    // The given properties are copied first. error_type and test_category then overwrite any
    // same-named entries.
    return new TestMessage(test, properties, errorType, testCategory);
  }
  
  /**
   * Send a completed group to the receiver.
   *
   * @param group the completed group to be sent.
   */
  protected void send(TestGroup group) throws GRTLoggerException
    {
    // NOOP
    }
  
  /**
   * Send a Test that completed with a result.  Status codes are defined
   * in the Test class as any of the following constants:
   * <UL>
   *   <li>SUCCESS
   *   <li>FAILURE
   *   <li>ERROR
   *   <li>UNKNOWN
   * </UL>
   *
   * @param test the completed test
   * @param result the result of the test
   */
  protected void send(Test test, int result)
    {
    // NOOP
    }
  
  /**
   * Send a TestMessage to the receiver.
   *
   * @param msg the test message
   */
  protected void send(TestMessage msg)
    {
    // NOOP
    }

  
  /**
   * End this session.  Records the stop time and sends the
   * code coverage information.
   */
  public void end()
    {
    // Stop the session
    this._stop = System.currentTimeMillis();

    // Send the code coverage information
    this.sendCCResultInfo();
    }
    
  /**
   * Allows subclasses to control how the CCResultInfo gets persisted
   */
  protected abstract void sendCCResultInfo();
  
  /**
   * Reset previous session settings.
   */
  protected void reset()
    {
    // Reset the stop time
    this._stop = -1L;
    }


  /**
   * Machine value used when the local host name cannot be resolved.
   */
  private static final String _UNKNOWN_MACHINE = "unknown_machine";
  
  
} // end class StandardReportLogger
