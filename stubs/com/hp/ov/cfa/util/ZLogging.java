/*
 * Stand-in for the maker's ZLogging class, which can't be had: a plain
 * log that appends dated, named lines to the log file (to stderr where
 * the file can't be opened), and also to stderr when stderrFlag is set.
 */
package com.hp.ov.cfa.util;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class ZLogging
{
    private String logFile;
    private String name;
    private boolean debugFlag;
    private boolean stderrFlag;

    public ZLogging( String logFile, String name, boolean debugFlag, boolean stderrFlag )
    {
        this.logFile = logFile;
        this.name = name;
        this.debugFlag = debugFlag;
        this.stderrFlag = stderrFlag;
    }

    public void info( String message )
    {
        write( "INFO", message );
    }

    public void warning( String message )
    {
        write( "WARNING", message );
    }

    public void debug( String message )
    {
        if( debugFlag )
            write( "DEBUG", message );
    }

    private synchronized void write( String level, String message )
    {
        String line = new Date() + " " + name + " " + level + ": " + message;

        try( FileWriter out = new FileWriter( logFile, true ) )
        {
            out.write( line + System.lineSeparator() );
        }
        catch( IOException e )
        {
            if( !stderrFlag )
                System.err.println( line );
        }

        if( stderrFlag )
            System.err.println( line );
    }
}
