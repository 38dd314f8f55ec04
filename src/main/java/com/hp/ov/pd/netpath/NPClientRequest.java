package com.hp.ov.pd.netpath;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**********************************************************
* This thread's sole job is to listen for, and respond to
* requests initiated from the UI client.
*
* When a client-request arrives, it will be handled in
* a separate thread, and this thread will automatically
* continue listening for new requests.
**********************************************************/
public class NPClientRequest extends Thread
  {

  private int myPort = 0;
  private ServerSocket serverSocket;
  private Socket incoming;



  /*************************************
  * Constructor - requires a port number
  *************************************/
  public NPClientRequest(int port)
    {
    myPort = port;
    }


  /*************************************
  * happily, no point in doing detailed unwinding in this
  * catastrophic failure method. If we die here, something is
  * very, very wrong.
  *************************************/
  public void run()
    {
    int ctr = 0;

    try
      {
      serverSocket = new ServerSocket(myPort);


      while (true)
        {
        /*************************************
        * spawn a thread to handle the client's request.
        *************************************/
          incoming = serverSocket.accept();
        NPClientThread nppclient = new NPClientThread(incoming);
        nppclient.setName("nppclient" + ctr);
        ctr = ctr + 1;
        if (ctr > 10000) ctr = 0;
          nppclient.start();

          nppclient = null;
        }
      }
      catch (IOException e)
        {
        System.out.println("NPClientRequest could not get socket for client requests, IOException: " + e);
        System.exit(1);
      }

    }

  }
