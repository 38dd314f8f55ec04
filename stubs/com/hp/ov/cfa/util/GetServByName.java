/*
 * Stand-in for the maker's GetServByName class, which can't be had: looks
 * a service name up in the system's services file.
 */
package com.hp.ov.cfa.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class GetServByName
{
    /**
     * Returns the TCP port of the service name (or alias) in the services
     * file, else defaultPort.
     */
    public static int GetServiceByName( String name, int defaultPort, boolean isWindows )
    {
        String file = isWindows ? System.getenv( "SystemRoot" ) + "\\system32\\drivers\\etc\\services"
                                : "/etc/services";

        try( BufferedReader in = new BufferedReader( new FileReader( file ) ) )
        {
            String line;
            while( ( line = in.readLine() ) != null )
            {
                String[] w = line.replaceAll( "#.*", "" ).trim().split( "\\s+" );
                if( w.length < 2 || !w[1].endsWith( "/tcp" ) )
                    continue;
                for( int i = 0; i < w.length; i++ )
                    if( i != 1 && w[i].equals( name ) )
                        return Integer.parseInt( w[1].substring( 0, w[1].indexOf( '/' ) ) );
            }
        }
        catch( IOException | NumberFormatException e )
        {
        }
        return defaultPort;
    }
}
