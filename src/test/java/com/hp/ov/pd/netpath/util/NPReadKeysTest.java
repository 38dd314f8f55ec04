/*
 * Writes a config file with a comment, a blank line, a padded key whose value holds a space, and a
 * key with no value, then reads it back through NPReadKeys.
 */
package com.hp.ov.pd.netpath.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class NPReadKeysTest
{
    @Test
    public void testKeysValuesAndSkippedLines() throws Exception
    {
        File f = File.createTempFile( "npreadkeys", ".conf" );
        Files.write( f.toPath(), "# comment\n\n  LOG_FILE  /var/log/np probe.log  \nMY_HOSTNAME\n".getBytes( "UTF-8" ) );
        NPReadKeys reader = new NPReadKeys( f.getPath(), "UTF8" );

        assertArrayEquals( new String[] { "LOG_FILE", "/var/log/np probe.log" }, reader.nextKey() );
        // lineCtr is 3 because the skipped comment line and blank line are still counted.
        assertEquals( 3, reader.lineCtr );
        // A key with no value gives an empty string, not null.
        assertArrayEquals( new String[] { "MY_HOSTNAME", "" }, reader.nextKey() );
        assertNull( reader.nextKey() );
        reader.close();
        f.delete();
    }
}
