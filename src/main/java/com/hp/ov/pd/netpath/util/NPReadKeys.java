package com.hp.ov.pd.netpath.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/*************************************
* NPReadKeys
*
* Reads "KEY value" lines from a configuration file.
* The key is the first word of a line, the value the rest of
* the line, trimmed. Blank lines and lines starting with #
* are skipped.
*************************************/
public class NPReadKeys
  {

  public int lineCtr = 0;           // line number of the key last read
  public String nameOfFile = null;

  private BufferedReader in = null;


  /*************************************
   *Opens the file in the given encoding
  *************************************/
  public NPReadKeys(String fileName, String encoding) throws IOException
    {
    nameOfFile = fileName;
    in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), encoding));
    }


  /*************************************
   *Returns the next {key, value}, or null at the end of the file
  *************************************/
  public String[] nextKey() throws IOException
    {
    String line;

    while ((line = in.readLine()) != null)
      {
      lineCtr++;
      line = line.trim();

      if (line.length() == 0 || line.startsWith("#"))
        continue;

      String[] parts = line.split("\\s+", 2);
      String value = (parts.length > 1) ? parts[1].trim() : "";
      return new String[] { parts[0], value };
      }

    return null;
    }


  public void close() throws IOException
    {
    in.close();
    }
  }
