/*
 * Stand-in for the maker's ZRegistry class, which can't be had: reads a
 * Windows registry value through "reg query".
 */
package com.hp.ov.cfa.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ZRegistry
{
    /**
     * Returns the value's data, else defaultValue.
     */
    public static String getRegValue( String key, String valueName, String defaultValue )
    {
        try
        {
            Process p = new ProcessBuilder( "reg", "query", key, "/v", valueName ).start();
            BufferedReader in = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
            String line;
            while( ( line = in.readLine() ) != null )
            {
                // "    valueName    REG_SZ    data"
                String[] w = line.trim().split( "\\s{2,}|\\t", 3 );
                if( w.length == 3 && w[0].equalsIgnoreCase( valueName ) && w[1].startsWith( "REG_" ) )
                    return w[2];
            }
        }
        catch( Exception e )
        {
        }
        return defaultValue;
    }
}
