import java.io.IOException;

class npprobe_version extends PDVersion
  {

  /**
   * <p>
   * Sets up the version information for npprobe.jar.
   * </p>
   */
  public npprobe_version()
   {
   super(
    "npprobe.jar contains classes for the Problem Diagnosis probes.", // description
    "7.0.0", // version
    "None",
    0);
   }


  /**
   * <p>
   * Prints the version information.
   * </p>
   * @param args java.lang.String[]
   * @exception java.io.IOException
   */
  public static void main(String args[]) throws IOException
    {
    npprobe_version v = new npprobe_version();
    System.out.println(v.EverythingFormatted());
    }
  }
