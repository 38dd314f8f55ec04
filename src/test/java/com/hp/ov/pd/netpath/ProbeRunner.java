package com.hp.ov.pd.netpath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: installs the shipped config at the fixed path NPProbeConfig
 * reads, as the README's install step does, and runs npprobe's programs as
 * their own processes.
 */
public class ProbeRunner
{
    public static final File CONFIG = new File( "/opt/OV/pdAE/config/npprobe.conf" );
    public static final File LOG = new File( "/opt/OV/pdAE/logs/npprobe.log" );

    public static void installConfig() throws IOException
    {
        CONFIG.getParentFile().mkdirs();
        LOG.getParentFile().mkdirs();
        Files.copy( Paths.get( "config/npprobe.conf" ), CONFIG.toPath(), StandardCopyOption.REPLACE_EXISTING );
        LOG.delete();
    }

    /** Starts a class of this build; its stdout and stderr go to out. */
    public static Process start( File out, String... classAndArgs ) throws IOException
    {
        List<String> command = new ArrayList<String>( Arrays.asList(
            System.getProperty( "java.home" ) + "/bin/java", "-cp", System.getProperty( "java.class.path" ) ) );
        command.addAll( Arrays.asList( classAndArgs ) );
        return new ProcessBuilder( command ).redirectErrorStream( true ).redirectOutput( out ).start();
    }

    public static String read( File f ) throws IOException
    {
        return f.exists() ? new String( Files.readAllBytes( f.toPath() ), "UTF-8" ) : "";
    }

    /** Waits up to 20 s for the file to hold the text. */
    public static boolean waitFor( File f, String text ) throws Exception
    {
        for( int i = 0; i < 200 && !read( f ).contains( text ); i++ )
            Thread.sleep( 100 );
        return read( f ).contains( text );
    }

    public static boolean listening( int port ) throws Exception
    {
        for( int i = 0; i < 50; i++ )
        {
            try( Socket s = new Socket( "localhost", port ) )
            {
                return true;
            }
            catch( IOException e )
            {
                Thread.sleep( 100 );
            }
        }
        return false;
    }

    /** Sends one request line to the TCP port and returns all of the reply. */
    public static String tcpRequest( String line ) throws IOException
    {
        try( Socket s = new Socket( "localhost", 8066 ) )
        {
            OutputStream out = s.getOutputStream();
            out.write( ( line + "\n" ).getBytes( "UTF-8" ) );
            out.flush();
            return new String( s.getInputStream().readAllBytes(), "UTF-8" );
        }
    }

    public static String httpGet( String query ) throws IOException
    {
        try( InputStream in = new URL( "http://localhost:8067/netpath/anything.req?" + query ).openStream() )
        {
            return new String( in.readAllBytes(), "UTF-8" );
        }
    }
}
