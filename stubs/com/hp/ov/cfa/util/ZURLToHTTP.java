/*
 * Stand-in for the maker's ZURLToHTTP class, which can't be had: sends an
 * HTTP GET and tells whether the server answered 200.
 */
package com.hp.ov.cfa.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZURLToHTTP
{
    // true: a failed request is not reported on stderr
    private boolean quiet;

    public ZURLToHTTP( boolean quiet )
    {
        this.quiet = quiet;
    }

    /**
     * Sends the GET; with readReply the reply's body is read to its end.
     * True only for an HTTP 200 reply, false on any failure.
     */
    public boolean sendRequest( URL url, boolean readReply )
    {
        try
        {
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            int code = c.getResponseCode();
            if( readReply && code == HttpURLConnection.HTTP_OK )
                try( InputStream in = c.getInputStream() )
                {
                    in.readAllBytes();
                }
            c.disconnect();
            if( code != HttpURLConnection.HTTP_OK && !quiet )
                System.err.println( "ZURLToHTTP: " + url + " answered " + code );
            return code == HttpURLConnection.HTTP_OK;
        }
        catch( Exception e )
        {
            if( !quiet )
                System.err.println( "ZURLToHTTP: " + url + " failed: " + e );
            return false;
        }
    }
}
