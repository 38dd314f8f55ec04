/*
 * Builds the probe's settings in a fixed order. First come platform-specific default paths, then
 * the local host name and address, then ports looked up by service name. Key/value pairs read in
 * turn from the configuration file override all of these. The fields are public and are read
 * directly, for example by NPProbe and NPClientHandler. If the file cannot be opened or read, the
 * constructor returns early with a negative errorCode and an errorMessage, keeping whatever values
 * were set before that point; NPProbe exits when errorCode is negative. A key repeated later in
 * the file overrides the earlier value, and unknown keys only produce a warning.
 */
package com.hp.ov.pd.netpath;

import com.hp.ov.cfa.util.GetServByName;
import com.hp.ov.cfa.util.ZRegistry;
import com.hp.ov.pd.netpath.util.NPReadKeys;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.StringTokenizer;

/*************************************
*  The probe's configuration file contains all of the parameters which
  *affect the probe's operation.
  *
  *The exhaustive list of keys can be found in the constructor for this class:
  *
  * LOCALE en.UK
  * LOG_FILE /etc/opt/OV/Netpath/logs/npprobe.log
  * EXIT_FILE /tmp/npprobe.exit
    * DEBUG_FLAG 1
    * STDERR_FLAG 1
  * MY_HOSTNAME
  * MY_IP_ADDRESS
  * TIMEOUT_LIMIT 2
  * TCP_PORT 8066
  * HTTP_PORT 8067
    * SERVER_PORT 8068
    * SERVER masterhost
  * SERVER_IP
  *
  *The keys are matched case-insensitively.
  *************************************/
  public class NPProbeConfig
  {

    public boolean debugFlag = false;
  public boolean isWindows = false;
  public boolean stderrFlag = false;

  public int timeoutLimit = 2;
  public int traceWait = 2;



    /**
     * Both are negative, so a sign test on errorCode tells any failure apart from its default of
     * 0.
     */
    public int ERR_OPEN_FAILED = -1;
  public int ERR_READ_FAILED = -2;

  /*************************************
   *If the constructor is going to define an error condition and return
    *without being able to properly assign all config values, then it will
  *put them into this place:
  *************************************/
  public int errorCode = 0;

    /**
     * The verbose constructor replaces requestPort and httpPort with service lookups, then with
     * any TCP_PORT or HTTP_PORT keys.
     */
    public int requestPort = 8066;
  public int httpPort = 8067;
  public int serverPort = 8068;

    public String configFile = null;

  public Locale theLocale = null;

  public String errorMessage = null;
    public String exitFile = null;          //software exit semaphore
  public String logFile = null;           //probe log file name

    /**
     * Both stay "unknown" if the local host lookup fails and the file sets neither MY_HOSTNAME nor
     * MY_IP_ADDRESS.
     */
    public String myHostName = "unknown";
    public String myIPAddress = "unknown";
  public String myVersion = "2.0";

  /**
   * Stays empty unless the file has a SERVER key.
   */
  public String serverName = "";
  public String serverIp = "";



  /*************************************
   *Default constructor; leaves all fields at their defaults.
  *************************************/
  public NPProbeConfig()
    {
    }


  /*************************************
   *NPProbeConfig constructor
  *************************************/
  public NPProbeConfig(boolean verbose)
    {
        System.getProperties();
    String    s = System.getProperty("os.name");
    // The search is case-sensitive: any os.name containing "Windows" selects the Windows paths.
    int       i = s.indexOf("Windows");

  	if ( i >= 0 )
    	{
    	isWindows = true;
    	String installDir = ZRegistry.getRegValue("HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows\\CurrentVersion", "ProgramFilesDir", "C:\\Program Files\\");
    	configFile = new String( installDir + "\\HP OpenView\\pdAE\\config\\npprobe.conf");
    	logFile    = new String( installDir + "\\HP OpenView\\pdAE\\logs\\npprobe.log");
    	// The exit file path is fixed and does not follow the install directory; an EXIT_FILE key
    	// can replace it.
    	exitFile   = new String( "C:/temp/npprobeAE.exit");
    	}
  	else
    	{
    	configFile = new String("/opt/OV/pdAE/config/npprobe.conf");
    	logFile    = new String("/opt/OV/pdAE/logs/npprobe.log");
    	exitFile   = new String("/tmp/npprobeAE.exit");
    	}

          InetAddress ia = null;

          try
          {
            // The lookup runs before the file is read, so file keys override it. SERVER=PD_MY_HOST
            // copies whatever myHostName holds at that moment. If MY_HOSTNAME appears after SERVER
            // in the file, serverName keeps the looked-up name.
            ia = InetAddress.getLocalHost();
      myHostName = ia.getHostName();
      myIPAddress = ia.getHostAddress();
          }
          catch (UnknownHostException ee)
          {
    	  if (verbose)
	      System.out.println("(NPProbeConfig) : WARNING : could not determine the local host name");
          }

      // These values are used whenever the file has no TCP_PORT or HTTP_PORT key.
      requestPort = GetServByName.GetServiceByName("netpath_tcp",  8066, isWindows);
      httpPort =    GetServByName.GetServiceByName("netpath_http", 8067, isWindows);


          String KeyValue[] = null;

          File cf = new File(configFile);
    // An unreadable file stops here. The host and port values found above are kept, but no file
    // key is applied.
    if (!cf.canRead())
      {
      errorMessage = "(NPProbeConfig) : ERROR : Cannot read configuration file " + configFile;
      errorCode = ERR_OPEN_FAILED;
      return;
      }
    cf = null;


    NPReadKeys reader = null;

    try
      {
      reader = new NPReadKeys(configFile, "UTF8");
      }
    catch (IOException ee)
      {
      errorMessage = "(NPProbeConfig) : ERROR : Could not open configuration file \"" + configFile + "\" : " + ee.getMessage();
      errorCode = ERR_OPEN_FAILED;
      return;
      }

    while ( true )
      {
      //arrange to yield on every parameter, don't rely on the other i/o to do it
      Thread.yield();
      KeyValue = null;

      try
        {
        KeyValue = reader.nextKey();
        }
      catch (IOException ee)
        {
        errorMessage = "(NPProbeConfig) : ERROR : Read of configuration file (" + configFile + ") failed : " + ee.getMessage();
        errorCode = ERR_READ_FAILED;
        // The reader is closed before the early return.
        try { reader.close(); } catch (IOException e) {}
        return;
        }

      // A null result ends the loop and is the only normal exit from it.
      if (KeyValue == null)
         break;

      /*************************************
            * now go get da data.
            *************************************/
      if (KeyValue[0].equalsIgnoreCase("LOCALE"))
        {
        //set up the locale
        StringTokenizer st = new StringTokenizer(KeyValue[1], ". \t\n\r");
                // The value is split on dots and whitespace. For example, "en.UK" gives language
                // "en" and country "UK", while "fr" alone gives country "".
                String language = st.nextToken();
                String country = st.hasMoreTokens() ? st.nextToken() : "";

        theLocale = new Locale(language, country);
                // This also changes the JVM-wide default locale for the rest of the process.
                Locale.setDefault(theLocale);
                continue;
                }

      if (KeyValue[0].equalsIgnoreCase("LOG_FILE"))
        {
        logFile = KeyValue[1];
        continue;
        }

      if (KeyValue[0].equalsIgnoreCase("EXIT_FILE"))
        {
        exitFile = KeyValue[1];
        continue;
        }

      if (KeyValue[0].equalsIgnoreCase("DEBUG_FLAG"))
        {
        // Any nonzero integer turns the flag on. A non-numeric value throws NumberFormatException
        // out of the constructor, and the same applies to the other integer keys below.
        debugFlag = (Integer.parseInt(KeyValue[1]) != 0);
        continue;
        }

      if (KeyValue[0].equalsIgnoreCase("STDERR_FLAG"))
        {
        stderrFlag = (Integer.parseInt(KeyValue[1]) != 0);
        continue;
        }

      if (KeyValue[0].equalsIgnoreCase("MY_HOSTNAME"))
        {
        myHostName = KeyValue[1];
        continue;
        }

      if (KeyValue[0].equalsIgnoreCase("MY_IP_ADDRESS"))
        {
        myIPAddress = KeyValue[1];
        continue;
        }

      if (KeyValue[0].equalsIgnoreCase("SERVER"))
        {
		// The PD_MY_HOST match is case-sensitive, unlike the key names.
		if(KeyValue[1].equals("PD_MY_HOST"))
			serverName = new String( myHostName);
		else
        	serverName = KeyValue[1];
        continue;
        }

      if (KeyValue[0].equalsIgnoreCase("SERVER_IP")) {
        serverIp = KeyValue[1];
        continue;
      }

      if (KeyValue[0].equalsIgnoreCase("SERVER_PORT")) {
        serverPort = Integer.parseInt(KeyValue[1]);
        continue;
      }

      if (KeyValue[0].equalsIgnoreCase("TIMEOUT_LIMIT"))
        {
        timeoutLimit = Integer.parseInt(KeyValue[1]);
        continue;
            }


      if (KeyValue[0].equalsIgnoreCase("HTTP_PORT"))
        {
        httpPort = Integer.parseInt(KeyValue[1]);
        continue;
            }

      if (KeyValue[0].equalsIgnoreCase("TCP_PORT"))
        {
        requestPort = Integer.parseInt(KeyValue[1]);
        continue;
            }


      // Reached only when no key above matched. The entry is skipped and parsing continues.
      if (verbose)
        System.out.println("(NPProbeConfig) : WARNING : malformed entry at line " + reader.lineCtr + " - unrecognized key = " + KeyValue[0]);
            }


      try { reader.close(); }
      catch (IOException e)
      {
      if (verbose)
        System.out.println("(NPProbeConfig) : WARNING : unable to close reader \"" + reader.nameOfFile + "\"");
      }
    reader = null;
    KeyValue = null;

    // Without a LOCALE key, theLocale becomes a copy of the JVM default. After an early error
    // return it stays null, which NPClientHandler checks for.
    if (theLocale == null)
      {
      Locale l = Locale.getDefault();

      theLocale = new Locale(l.getLanguage(), l.getCountry(), l.getVariant());
      if (theLocale == null)
        System.out.println("NPProbeConfig default locale is null???");

      l = null;
      }
    }




    /**
     * Lists most settings for debugging. exitFile, theLocale and the error fields are not
     * included.
     */
    public String toString()
      {
      StringBuffer s = new StringBuffer(4096);
      s.append("configFile: " + configFile + "\n");

      s.append("debugFlag: " + debugFlag + "\n");
      s.append("stderrFlag: " + stderrFlag + "\n");
      s.append("isWindows: " + isWindows + "\n");


      s.append("logFile: " + logFile + "\n");

      s.append("serverName: " + serverName + "\n");
	  s.append("serverIp: " + serverIp + "\n");
	  s.append("serverPort: " + serverPort + "\n");

      s.append("myHostName: " + myHostName + "\n");
      s.append("myIPAddress: " + myIPAddress + "\n");

      s.append("myVersion: " + myVersion + "\n");

      s.append("timeoutLimit: " + timeoutLimit + "\n");
      s.append("requestPort: " + requestPort + "\n");
      s.append("httpPort: " + httpPort + "\n");

        return s.toString();
      }



  /*************************************
   *Class entry point for testing
  *************************************/
  public static void main(String args[])
    {
    // Builds the configuration the same way NPProbe does and prints it, showing which file values
    // took effect.
    NPProbeConfig config = new NPProbeConfig(true);
    System.out.println("toString:\n" + config.toString());
    }
  }
