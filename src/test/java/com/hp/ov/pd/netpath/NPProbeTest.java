/*
 * Runs NPProbe as a separate JVM through ProbeRunner and drives it through its sockets. Each test
 * installs the shipped config and starts the probe with its flags. It waits for the log's started
 * line and the TCP port, then sends trace or exit requests over TCP or HTTP. tearDown destroys any
 * probe or central server process still running and waits for it to end, so the fixed ports are
 * free for the next test.
 */
package com.hp.ov.pd.netpath;

import static com.hp.ov.pd.netpath.ProbeRunner.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The probe's jobs, each run through the probe's own process.
 */
public class NPProbeTest
{
    private static final String PROBE = "com.hp.ov.pd.netpath.NPProbe";

    private File out;
    private Process probe;
    private Process central;

    @Before
    public void setUp() throws Exception
    {
        installConfig();
        // Receives the probe's stdout and stderr; the -stderr test reads the probe's log lines
        // from here.
        out = File.createTempFile( "npprobe", ".out" );
    }

    @After
    public void tearDown() throws Exception
    {
        for( Process p : new Process[] { probe, central } )
            if( p != null )
            {
                p.destroy();
                p.waitFor();
            }
        out.delete();
    }

    private void startProbe( String... args ) throws Exception
    {
        String[] command = new String[ args.length + 1 ];
        command[0] = PROBE;
        System.arraycopy( args, 0, command, 1, args.length );
        probe = start( out, command );
        // listening retries the connect 50 times, 100 ms apart, so the port may take up to about
        // five seconds to open after the log line appears.
        assertTrue( waitFor( LOG, "started." ) );
        assertTrue( listening( 8066 ) );
    }

    private void assertStops() throws Exception
    {
        // If the process has not ended within 20 seconds, waitFor returns false and the assert
        // fails before exitValue, which would throw for a running process.
        assertTrue( probe.waitFor( 20, TimeUnit.SECONDS ) );
        assertEquals( 0, probe.exitValue() );
    }

    @Test
    public void testStartsAndListensOnTcpAndHttpPorts() throws Exception
    {
        startProbe();
        assertTrue( listening( 8067 ) );
    }

    @Test
    public void testTraceOverTcpWithDebugThenExitRequest() throws Exception
    {
        startProbe( "-debug" );

        // The %20 is decoded to a space, as the debug log line shows, so -q 1 reaches traceroute
        // ahead of the destination.
        String reply = tcpRequest( "destination=localhost&options=-q%201" );
        assertTrue( reply, reply.contains( "<NETPATH_PROBE" ) && reply.contains( "<SOURCE" ) );
        assertTrue( reply, reply.contains( "<DESTINATION name=\"localhost\" arguments=\"-q 1 localhost\">" ) );
        assertTrue( reply, reply.contains( "<HOP number=\"1\">" ) && reply.contains( "<IP_IN>127.0.0.1</IP_IN>" ) );
        // With -q 1 each hop is probed once, so a one-hop localhost trace yields exactly one RTT;
        // split gives one more piece than there are occurrences.
        assertEquals( reply, 1, reply.split( "<RTT>" ).length - 1 );
        assertTrue( read( LOG ).contains( "DEBUG: (NPClientHandler) got request >destination=localhost&options=-q 1<" ) );

        // An exit request gets an empty reply, and the connection is closed.
        assertEquals( "", tcpRequest( "exit" ) );
        assertStops();
    }

    @Test
    public void testTraceOverHttpThenExitRequest() throws Exception
    {
        startProbe();
        assertTrue( listening( 8067 ) );

        String reply = httpGet( "destination=localhost" );
        // With no options, the localhost hop line carries a name before its address, so hop emits
        // a DNS element.
        assertTrue( reply, reply.contains( "<DESTINATION name=\"localhost\"" ) && reply.contains( "<DNS>localhost</DNS>" ) );
        // Started without -debug, so the handler's DEBUG lines must not appear in the log.
        assertFalse( read( LOG ).contains( "DEBUG" ) );

        httpGet( "exit" );
        assertStops();
    }

    @Test
    public void testNoServerAndStderrThenNPProbeStop() throws Exception
    {
        startProbe( "-noserver", "-stderr" );
        // The sleep gives an HTTP listener, had one been started, time to bind before the connect
        // below.
        Thread.sleep( 1000 );
        try( Socket s = new Socket( "localhost", 8067 ) )
        {
            fail( "HTTP listener started with -noserver" );
        }
        catch( ConnectException e )
        {
        }
        // With -stderr the log lines also go to stderr, which start redirects into out.
        assertTrue( read( out ).contains( "NPProbe INFO: started." ) );

        // NPProbeStop must make the probe exit with status 0 and must itself exit with 0.
        Process stop = start( File.createTempFile( "npprobestop", ".out" ), "com.hp.ov.pd.netpath.NPProbeStop" );
        assertStops();
        assertTrue( stop.waitFor( 20, TimeUnit.SECONDS ) );
        assertEquals( 0, stop.exitValue() );
    }

    @Test
    public void testMissingConfigEndsProbeAndNPProbeStop() throws Exception
    {
        // With the config deleted, both programs must exit with code 1 and name the missing file.
        CONFIG.delete();
        for( String program : new String[] { PROBE, "com.hp.ov.pd.netpath.NPProbeStop" } )
        {
            File printed = File.createTempFile( "npprobe", ".out" );
            Process p = start( printed, program );
            assertTrue( p.waitFor( 20, TimeUnit.SECONDS ) );
            assertEquals( 1, p.exitValue() );
            assertTrue( program, read( printed ).contains( "ERROR : Cannot read configuration file " + CONFIG ) );
            printed.delete();
        }
    }

    @Test
    public void testRegistersWithCentralServer() throws Exception
    {
        File centralOut = File.createTempFile( "central", ".out" );
        // The stub server's default port, 8068, matches the serverPort that the shipped config
        // gives.
        central = start( centralOut, "CentralServer" );
        assertTrue( waitFor( centralOut, "listening" ) );

        startProbe();
        // Registration happens after start-up, so the test waits for its log line before reading
        // the central server's output.
        assertTrue( waitFor( LOG, "(NPRegister) registration with server completed successfully." ) );
        // The expected host name comes from NPProbeConfig, the same source the probe's
        // registration uses.
        String host = new NPProbeConfig( false ).myHostName;
        assertTrue( read( centralOut ).contains( "registered probe " + host + " tcp port 8066 http port 8067" ) );
        centralOut.delete();
    }
}
