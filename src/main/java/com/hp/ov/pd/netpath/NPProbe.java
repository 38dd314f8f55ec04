package com.hp.ov.pd.netpath;

import com.hp.ov.cfa.util.ZLogging;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/*************************************
* NPProbe
*
* Launches the other threads.
*
* A different Thread is launched for each incoming client
* connection. After startup, this thread's only task is to
* wake up every few seconds to see if the semaphore file
* indicates that this thread should die.
*************************************/
public final class NPProbe
  {


  private static ZLogging log    = null;
  private static NPProbeConfig config = null;
  private static NPHTTPServer theServer = null;
    private static int tctr = 0;

    /***********************************************************************
     * check to see if the exit file semaphore exists -
     * if so wait for the client and trace threads and exit
     ***********************************************************************/
    private static void shouldWeExit(boolean hardExit)
    {

        File exit = new File( config.exitFile );

      if( hardExit || exit.exists() )
        {
        log.info( "Exiting via the exit file semaphore.");

              Thread[] threads = new Thread[ Thread.currentThread().getThreadGroup().activeCount() + 10 ];
              int count = Thread.currentThread().getThreadGroup().enumerate( threads );
              log.info("There are " + count + " threads at exit.");
              for( int i = 0; i < count; ++i )
            {
                    Thread cur = threads[i];
                    String name = cur.getName();               
                    
                    if( name.startsWith( "npptrace", 0 ) || name.startsWith( "nppclient", 0 ) )
                {
                        log.info( "Waiting on thread "+name );                 
                        try{ threads[i].join( 30000 ); }// wait no more than 30 seconds for thread to die
                        catch( InterruptedException ie ){}
                    }
                }

            log.info("Thread clean up complete, exiting.");
                exit.deleteOnExit();
            System.exit(0);
        }
      exit    = null;
      }




    /*********************************************************
    * mySleep - sleeps for the full time, even if interrupted
    *********************************************************/
  static public void mySleep(long sleepTime)
    {
    long remaining = sleepTime;
    long startedSleepingAt = (new java.util.Date()).getTime();
    Date now = null;
        long delta = 0;

    while (true)
      {
         try
         {
             Thread.sleep( remaining );
         }
         catch( InterruptedException e ){}


      now = new java.util.Date();
      delta = now.getTime() - startedSleepingAt;

      if (delta >= sleepTime)
        break;

      remaining = sleepTime - delta;
      }

        now = null;
    }



    public static ZLogging getLog()
    {
    if (config == null)
      config = new NPProbeConfig(true);

    if (log == null)
      log = new ZLogging(config.logFile, "NPProbe", config.debugFlag, config.stderrFlag);

    return log;
    }


  public static NPProbeConfig getConfig()
    {
    if (config == null)
      config = new NPProbeConfig(true);

    return config;
    }



  /*************************************
   *Constructor
  *************************************/
  public NPProbe(String args[])
    {
         boolean noServer = false;
    getConfig();

    if (config.errorCode < 0)
      {
      System.out.println(config.errorMessage);
      System.exit(1);
      }

    /*************************************
     *If there is an exit file laying around, delete it
    *************************************/
    File exit = new File(config.exitFile);

    if (exit.exists())
      exit.delete();
     exit = null;

    /*************************************
     *Parse command line arguments to set certain options in the config.
    *************************************/
    if (args != null)
      {
      for(int i = 0; i < args.length; i++)
        {
        if (args[i].equalsIgnoreCase("-debug"))
          config.debugFlag    = true;
        else if (args[i].equalsIgnoreCase("-stderr"))
          config.stderrFlag = true;
        else if( args[i].equalsIgnoreCase( "-noserver" ) )
            noServer = true;
        }
      }

    getLog();
    log.info("started.");

      NPClientRequest requestThread = new NPClientRequest( config.requestPort );
      requestThread.setName( "npp_request_thread" );
      requestThread.start();

      // start our HTTP listener, unless told not to
      if (!noServer)
        {
        theServer = new NPHTTPServer(  config.httpPort,                          // port
                                          "/netpath/*",                                    // context
                                            "*.req,*.Req,*.rEq,*.reQ,*.REq,*.ReQ,*.REQ", // path specs
                                            "com.hp.ov.pd.netpath.NPHTTPRequestServlet"  // servlet class
                                       );
        theServer.setName("npp_http_server");
        theServer.start();
        }

      NPRegister regThread = new NPRegister( log, config.myHostName, config.requestPort,
                                            config.httpPort, config.serverName, config.serverPort );

      // let the thread do the work
      regThread.setName("npp_announce_thread");
      regThread.start();
    }


    /*************************************
    *we're good to go, so look for an exit every five seconds
    *************************************/
  public static void main(String args[]) throws IOException
    {
      new NPProbe( args );

            while (true)
        {
            shouldWeExit(false);
            mySleep(5000L);
        }
    }
  }
