/*
 * Serves HTTP requests by handing the raw query string to NPClientHandler and writing back the XML
 * text it builds. POST is answered exactly as GET.
 */
package com.hp.ov.pd.netpath;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that passes the query string of a HTTP request to NPClientHandler
 * and returns its output.
 */
public class NPHTTPRequestServlet extends HttpServlet
{

    public void doPost( HttpServletRequest request, HttpServletResponse response )
                    throws ServletException, IOException
    {
        // Any POST body is never read. Only the query string reaches the handler, the same as for
        // GET.
        doGet( request, response );
    }
    

    public void doGet( HttpServletRequest request, HttpServletResponse response )
                    throws ServletException, IOException
    {
        PrintWriter writer = null;

        String pathInfo = request.getPathInfo();
        
        if( pathInfo != null && pathInfo.endsWith( "Exception" ) )
        {
            try
            {
                throw Class.forName( pathInfo.substring( 1 ), false, getClass().getClassLoader() ).asSubclass( Throwable.class ).newInstance();
            }
            catch( Throwable e )
            {
                throw new ServletException( e );
            }
        }

        response.setContentType("text/html");
        // With no query string this is null, and the handler answers null with its empty-request
        // error.
        String arg = request.getQueryString();
        
            NPClientHandler np = new NPClientHandler( arg );
        // Null comes back only for an exit request, after the handler has created the exit file.
        // The response is then flushed with an empty body.
        StringBuffer sb = np.handle();
        writer = response.getWriter();
        // an exit request yields no response
        if( sb != null )
            writer.println( sb.toString() );
        writer.flush();
        response.flushBuffer();

        np = null;
        sb = null;
        response = null;
        writer = null;
    }
}
