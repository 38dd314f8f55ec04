/*
 * Builds replies directly from NPClientHandler, with the shipped config installed once for the
 * class. Each kind of bad request must give its own ERROR code and message, and markup in a
 * request may reach the reply only in escaped form.
 */
package com.hp.ov.pd.netpath;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Request errors come back as ERROR elements in the reply.
 */
public class NPClientHandlerTest
{
    @BeforeClass
    public static void setUp() throws Exception
    {
        ProbeRunner.installConfig();
    }

    /**
     * The reply is the toString of whatever handle() returns.
     */
    private static String reply( String request )
    {
        return new NPClientHandler( request ).handle().toString();
    }

    @Test
    public void testRequestErrors()
    {
        assertTrue( reply( null ).contains( "<ERROR code=\"1\">\n\t\t\t<MESSAGE>Empty request???" ) );
        assertTrue( reply( "options=-n" ).contains( "<ERROR code=\"3\">\n\t\t\t<MESSAGE>No destination specified" ) );
        assertTrue( reply( "destination" ).contains( "<ERROR code=\"2\">\n\t\t\t<MESSAGE>argument is not in the key=value format : destination" ) );
        assertTrue( reply( "colour=red" ).contains( "<ERROR code=\"4\">\n\t\t\t<MESSAGE>argument is not recognized : colour=red" ) );

        // bad..name passes request checks but cannot be resolved, so the traceroute fails. Netpath
        // then puts code 5 inside the DESTINATION block, with the tool's own output as the
        // message.
        String unresolved = reply( "destination=bad..name" );
        assertTrue( unresolved, unresolved.contains( "<DESTINATION name=\"bad..name\" arguments=\"bad..name\">\n\t\t<ERROR code=\"5\">" ) );
        assertTrue( unresolved, unresolved.contains( "Name or service not known" ) );
        // Even a failed trace closes both DESTINATION and the NETPATH_PROBE root.
        assertTrue( unresolved, unresolved.endsWith( "\t</DESTINATION>\n</NETPATH_PROBE>\n" ) );
    }

    @Test
    public void testMarkupInRequestIsEscaped()
    {
        // Quotes and angle brackets in an unrecognized argument must come back as entities, both
        // in the arguments attribute and in the message.
        String unrecognized = reply( "x=\"<b>\"" );
        assertTrue( unrecognized, unrecognized.contains( "arguments=\"x=&quot;&lt;b&gt;&quot;\">" )
                                  && unrecognized.contains( "recognized : x=&quot;&lt;b&gt;&quot;</MESSAGE>" ) );

        String unresolved = reply( "destination=bad..<b>" );
        assertTrue( unresolved, unresolved.contains( "<DESTINATION name=\"bad..&lt;b&gt;\" arguments=\"bad..&lt;b&gt;\">" ) );
        // No raw <b> may remain anywhere, including in the traceroute error text that echoes the
        // name.
        assertFalse( unresolved, unresolved.contains( "<b>" ) );
    }
}
