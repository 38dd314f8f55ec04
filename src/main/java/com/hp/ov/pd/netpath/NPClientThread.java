package com.hp.ov.pd.netpath;

import com.hp.ov.cfa.util.ZLogging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.MessageFormat;

/**************************************************************
* This thread handles a single client request from an NetPath UI.
**************************************************************/
public class NPClientThread extends Thread
  {


  private Socket theClient;


  /*************************************
  *Constructor - arranges to pass the client socket object which we will
  *use to communicate to the client over.
  *************************************/
  public NPClientThread(Socket s)
    {
    theClient = s;
    }


  /*************************************
  *The meaty part of this class - get the request from the client and
  *send back the handler's response.
  *************************************/
  public void run()
    {
    ZLogging log = NPProbe.getLog();
    BufferedReader in;
    PrintWriter out;

    /*************************************
    *Set up the in and out pipes to the client
    *************************************/
      in = null;
      out = null;

    try
        {
        in = new BufferedReader (new InputStreamReader(theClient.getInputStream()));
        out = new PrintWriter(new OutputStreamWriter(theClient.getOutputStream(), "UTF8"), true);

        /*************************************
        *Read the request line from the client
        *************************************/
        log.debug("NPClientThread reading input");
        String arg = in.readLine();
        StringBuffer response = null;

        //handle the request if it arrived successfully
        if (arg != null)
          {
          NPClientHandler handler = new NPClientHandler(arg);
          response = handler.handle();

          // an exit request yields no response
          if (response != null)
            out.println(response.toString());
          out.flush();


          /*************************************
          * close the socket from the client's end
          *************************************/
            try
              {
              sleep(1000);
              theClient.close();
              }
            catch (Exception e)
              {
            }

          handler = null;
          arg = null;
          response = null;
          }

        in = null;
        out = null;
        }

      /*************************************
        * severe failure in the client reader IF
        *************************************/
          catch (IOException e)
          {
          MessageFormat mf = new MessageFormat("(NPClientHandler) could not get reader for client request, IOException: {0}");
          Object[] o = { e };
          log.warning(mf.format(o));
          mf = null;
          o = null;
        }
      finally
        {
        try { theClient.close(); }
        catch (IOException e) {}
        }
      }

  }
