/*
 * Checks two side programs by capturing what they print. printed swaps System.out for an in-memory
 * stream while the program runs and then puts the old stream back. testVersion looks for the jar
 * description and the version. The config test appends two keys to the installed configuration,
 * runs NPProbeConfig, and then reinstalls the shipped file.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Test;

import com.hp.ov.pd.netpath.NPProbeConfig;
import com.hp.ov.pd.netpath.ProbeRunner;

/**
 * npprobe_version and NPProbeConfig print what they are for.
 */
public class SideProgramsTest
{
    private static String printed( Runnable program )
    {
        PrintStream stdout = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut( new PrintStream( b, true ) );
        try
        {
            program.run();
        }
        finally
        {
            // Restored in finally so that a program which throws does not leave later tests
            // printing into this buffer.
            System.setOut( stdout );
        }
        return b.toString();
    }

    @Test
    public void testVersion()
    {
        String s = printed( () -> { try { npprobe_version.main( new String[ 0 ] ); } catch( Exception e ) { throw new RuntimeException( e ); } } );
        assertTrue( s, s.contains( "npprobe.jar contains classes for the Problem Diagnosis probes." ) && s.contains( "7.0.0" ) );
    }

    @Test
    public void testConfigPrintsAndWarnsOfUnknownKey() throws Exception
    {
        ProbeRunner.installConfig();
        try( FileWriter w = new FileWriter( ProbeRunner.CONFIG, true ) )
        {
            w.write( "TCP_PORT 9066\nCOLOUR red\n" );
        }
        String s = printed( () -> NPProbeConfig.main( new String[ 0 ] ) );
        // Reinstalling the config removes the appended COLOUR line, so no other test reads it.
        ProbeRunner.installConfig();

        // COLOUR is the second appended line, so the expected 12 depends on the shipped file's
        // line count; lineCtr also counts blank and comment lines.
        assertTrue( s, s.contains( "malformed entry at line 12 - unrecognized key = COLOUR" ) );
        // requestPort shows the appended TCP_PORT value, while serverPort keeps the value from the
        // shipped file.
        assertTrue( s, s.contains( "requestPort: 9066" ) && s.contains( "serverPort: 8068" ) );
    }
}
