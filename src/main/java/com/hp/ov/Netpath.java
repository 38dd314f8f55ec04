package com.hp.ov;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*************************************
* Netpath
*
* Runs the system traceroute (tracert on Windows) to a destination
* and returns its path as the reply's DESTINATION block.
*
* The trace runs in a thread named "npptrace" + id, which the probe
* waits for before it exits.
*************************************/
public class Netpath implements Runnable
  {

  private int TRACE_FAILED = 5;

  private String args = null;
  private String destination = "";
  private int id = 0;

  private StringBuffer outBuffer = new StringBuffer();


  /*************************************
   *args are the options, then the destination, space-separated
  *************************************/
  public Netpath(String args, int id)
    {
    this.args = args.trim();
    this.id = id;

    String[] words = this.args.split("\\s+");
    destination = words[words.length - 1];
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
  * getPath() - traces the destination in its own thread and
  * returns the DESTINATION block
  *************************************/
  public String getPath()
    {
    Thread trace = new Thread(this, "npptrace" + id);
    trace.start();

    try { trace.join(); }
    catch (InterruptedException e) {}

    return outBuffer.toString();
    }


  /*************************************
  * runs the trace and converts each hop line of its output
  *************************************/
  public void run()
    {
    List<String> command = new ArrayList<String>();
    command.add(System.getProperty("os.name").indexOf("Windows") >= 0 ? "tracert" : "traceroute");
    command.addAll(Arrays.asList(args.split("\\s+")));

    appendln("\t<DESTINATION name=\"" + escape(destination) + "\" arguments=\"" + escape(args) + "\">");

    List<String> hops = new ArrayList<String>();
    StringBuffer message = new StringBuffer();
    int exitCode;

    try
      {
      Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
      BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String line;

      while ((line = in.readLine()) != null)
        {
        if (line.trim().matches("\\d+\\s.*"))
          hops.add(line.trim());
        else
          message.append(line.trim() + " ");
        }
      exitCode = p.waitFor();
      }
    catch (Exception e)         // traceroute missing, or interrupted
      {
      message.append(e.getMessage());
      exitCode = -1;
      }

    if (exitCode != 0)
      {
      appendln("\t\t<ERROR code=\"" + TRACE_FAILED + "\">");
      appendln("\t\t\t<MESSAGE>" + escape(message.toString().trim()) + "</MESSAGE>");
      appendln("\t\t</ERROR>");
      }
    else
      {
      for (int i = 0; i < hops.size(); i++)
        append(hop(hops.get(i)));
      }

    append("\t</DESTINATION>");
    }


  /*************************************
  * s with its markup characters escaped, for XML text or attributes
  *************************************/
  public static String escape(String s)
    {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }


  /*************************************
  * One hop line: "N  name (ip)  t ms  t ms  t ms", "N  ip  t ms",
  * "N  * * *", or tracert's "N  t ms  t ms  t ms  name [ip]".
  * A hop that nothing answered holds no DNS, IP_IN or RTT.
  *************************************/
  static String hop(String line)
    {
    StringBuffer b = new StringBuffer();
    String[] w = line.split("\\s+");
    b.append("\t\t<HOP number=\"" + w[0] + "\">\n");

    for (int i = 1; i < w.length; i++)
      {
      boolean bracketed = w[i].matches("[(\\[].*[)\\]]");
      boolean named = (i + 1 < w.length) && w[i + 1].matches("[(\\[].*[)\\]]");

      if (i + 1 < w.length && w[i + 1].equals("ms"))
        b.append("\t\t\t<RTT>" + w[i].replace("<", "") + "</RTT>\n");
      else if (bracketed)
        b.append("\t\t\t<IP_IN>" + w[i].substring(1, w[i].length() - 1) + "</IP_IN>\n");
      else if (named)
        b.append("\t\t\t<DNS>" + w[i] + "</DNS>\n");
      else if (w[i].matches("[0-9.:a-fA-F]*[.:][0-9.:a-fA-F]*"))
        b.append("\t\t\t<IP_IN>" + w[i] + "</IP_IN>\n");
      }

    b.append("\t\t</HOP>\n");
    return b.toString();
    }
  }
