/*
 * Passes three hop-line shapes to Netpath.hop (an unanswered hop, a named hop with a lost probe,
 * and a bare address) and compares the exact XML it builds.
 */
package com.hp.ov;

import static org.junit.Assert.*;

import org.junit.Test;

public class NetpathTest
{
    @Test
    public void testHopLines()
    {
        assertEquals( "\t\t<HOP number=\"2\">\n\t\t</HOP>\n", Netpath.hop( "2  * * *" ) );
        // The lone * between the two times adds no element, because it is not followed by ms, is
        // not bracketed and does not look like an address.
        assertEquals( "\t\t<HOP number=\"3\">\n\t\t\t<DNS>gw</DNS>\n\t\t\t<IP_IN>127.0.0.3</IP_IN>\n"
                    + "\t\t\t<RTT>1.5</RTT>\n\t\t\t<RTT>2.5</RTT>\n\t\t</HOP>\n",
                      Netpath.hop( "3  gw (127.0.0.3)  1.5 ms *  2.5 ms" ) );
        assertEquals( "\t\t<HOP number=\"4\">\n\t\t\t<IP_IN>127.0.0.4</IP_IN>\n\t\t\t<RTT>0.5</RTT>\n\t\t</HOP>\n",
                      Netpath.hop( "4  127.0.0.4  0.5 ms" ) );
    }
}
