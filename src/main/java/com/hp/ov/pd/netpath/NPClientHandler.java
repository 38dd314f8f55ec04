package com.hp.ov.pd.netpath;

import com.hp.ov.Netpath;
import com.hp.ov.cfa.util.ZLogging;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/*****************************
* Netpath Request Handler
*
* This is not the whole of the Netpath probe. It is the portion which
* intercepts requests from the UI client and responds with XML output
* of this probe's activities.
*
* This function is kept apart from the Server Socket code so that it can
* serve both the socket requests and the HTTP requests.
*
*****************************/
public class NPClientHandler
  {

  private boolean headerDone = false;
  private int NONE = -1;
    private int ALL = -2;
    private int current = NONE;
  private int distinctTraces = 1;

  private int newPingTries = NONE;
  private int newTraceTries = NONE;

  private int EMPTY_REQUEST = 1;
  private int MALFORMED_ARGUMENT = 2;

  private int NO_DESTINATION = 3;
  private int UNRECOGNIZED_ARGUMENT = 4;

    private int newTraceWait = NONE;
  private int newPingWait = NONE;


 /*************************************
  * Everything of real value in this class is built up in
  * outBuffer.
  *************************************/
  private StringBuffer outBuffer = null;

  /*************************************
   *This class arranges to store ALL the data which the UI client
  * sent in the request which started us on this trip.
  *
   *The request can consist of any number of key=value arguments,
   *and the escaped form of them is sent back to the client
   *as the destination ARGUMENTS attribute.
  *************************************/
  private String args = "";
    private String destination = "";
  private String options = null;
  private String escapedArgs = null;
  private String newDomainId = null;


  private ZLogging log;
  private NPProbeConfig config;



  public void delete()
    {
    args = null;
    destination = null;
    newDomainId = null;
    log = null;
    }


  public NPClientHandler(String arg)
    {
    args = (arg == null) ? null : arg.replaceAll("%20", " ");
    }



  private void append(String s)
    {
    outBuffer.append(s);
    }




  private void appendln(String s)
    {
    outBuffer.append(s + '\n');
    }



  /*************************************
  * writes the XML header and the SOURCE block once per response
  *************************************/
  private synchronized void writeHeader()
    {
      if (!headerDone)
      {
      appendln("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      appendln("<NETPATH_PROBE version=\"" + config.myVersion + "\">");
      appendln("\t<SOURCE device_type=\"HOST\">");
      appendln("\t\t<DNS>" + config.myHostName + "</DNS>");
      appendln("\t\t<IP_OUT>" + config.myIPAddress + "</IP_OUT>");
      appendln("\t</SOURCE>");

      headerDone = true;
      }
    }


  /*************************************
  * performDataRequest() runs the Netpath trace for the
  * destination (with any options) and appends its output.
  *************************************/
  private synchronized void performDataRequest()
    {
    writeHeader();
    String myargs = "";

    if (options != null)
      myargs = options + " ";

    myargs = myargs + destination;

        Thread myThread = Thread.currentThread();
        Netpath np = new Netpath(myargs, myThread.hashCode());

    appendln(np.getPath());

    }



  /*************************************
  * append an error report for the destination to the output
  *************************************/
  private synchronized void clientError(String errorMessage, int error)
    {
    writeHeader();

    if (escapedArgs != null)
      appendln("\t<DESTINATION name=\"" + Netpath.escape(destination) + "\" arguments=\"" + escapedArgs + "\">");
    else
      appendln("\t<DESTINATION name=\"" + Netpath.escape(destination) + "\" arguments=\"\">");

    appendln("\t\t<ERROR code=\"" + error + "\">");
    appendln("\t\t\t<MESSAGE>" + Netpath.escape(errorMessage) + "</MESSAGE>");
    appendln("\t\t</ERROR>");
    appendln("\t</DESTINATION>");

    }



  /*************************************
  * handle() - parses parameters from the client and calls code
  * in this class to perform a trace route.
  *************************************/
  public StringBuffer handle()
    {
    config = NPProbe.getConfig();
    log    = NPProbe.getLog();

    log.debug("NPClientHandler starting up...");
    if (config.theLocale == null)
      log.debug("NPClientHandler the locale is null");
    else
      log.debug("NPClientHandler the locale is " + config.theLocale.toString());

    outBuffer = new StringBuffer(131072);

    /*************************************
    *If we got no parameters, then clientError() out a message saying so.
    *************************************/
      if (args != null)
      {
      log.debug("(NPClientHandler) got request >" + args + "<");

      if (args.equalsIgnoreCase("exit"))
        {
        log.info("(NPClientHandler) exiting probe at user request.");
        File exit = new File(config.exitFile);

        try
          {
          exit.createNewFile();
          }
        catch(IOException e)
          {
          log.warning("(NPClientHandler) could not create exit semaphore file.");
          }
          exit = null;
          return null;
        }

        StringTokenizer st = new StringTokenizer(args, "&");

        /*************************************
        *parse the arguments; an unrecognized or malformed one ends the parsing
        *************************************/
          while (st.hasMoreTokens())
          {
          Thread.yield();
          String arg = null;
          try         { arg = st.nextToken(); }
          catch(java.util.NoSuchElementException e)
          {
          break;
          }

          //keep track of the full request
          if (escapedArgs == null)
                        escapedArgs = Netpath.escape(arg);
          else
                        escapedArgs = escapedArgs + "&amp;" + Netpath.escape(arg);

          /*************************************
          *Separate the string into ARG_NAME and ARG_VALUE fields
          *************************************/
          StringTokenizer argTokens = new StringTokenizer(arg, "=");
          try
            {
            String argKey, argValue;

            // the following STATEMENT(S) are first
            // in this new "try" block, so when one
            // throws a NoSuchElementException, we know
            // that the string argument passed from the UI
            // to this client was improperly formed.

            argKey = argTokens.nextToken();
            argValue = argTokens.nextToken();

            log.debug("(NPClientHandler) argKey = " + argKey + ";argValue = " + argValue);

           if (argKey.equalsIgnoreCase("destination"))
              {
              destination = new String(argValue);
              }
           else if (argKey.equalsIgnoreCase("options"))
             {
              options = new String(argValue);
              }
              else // error !
                  {
                MessageFormat mf = new MessageFormat("argument is not recognized : {0}");
                Object[] args2 = { arg };
                  clientError(mf.format(args2) , UNRECOGNIZED_ARGUMENT);
                args2 = null;
                  mf = null;
                break;
                }
            }

          /*************************************
          *notify the probe admin of the anomaly.
          *************************************/
            catch(java.util.NoSuchElementException e)
              {
            MessageFormat mf = new MessageFormat("argument is not in the key=value format : {0}");
            Object[] o = { arg };
            clientError(mf.format(o) , MALFORMED_ARGUMENT);
            log.warning( new MessageFormat( "(NPClientHandler) got malformed argument {0}" ).format( o ) );
            break;
              }
        }

      st = null;

      /*************************************
      *Now go get the trace results.
      *Check to see if there is even one destination to be traced ...
      *************************************/
      if (destination.length() > 0)
        performDataRequest();
      else // error !
          {

        clientError("No destination specified", NO_DESTINATION);
        }
        }

        /*************************************
        *we got a request that's empty, so give an error message which says same.
        *************************************/
      else
        {
        clientError("Empty request???", EMPTY_REQUEST);
        log.warning("NPClientHandler got an empty request???");
        }

    appendln("</NETPATH_PROBE>");
    headerDone = false;

      return outBuffer;
    }

  }
