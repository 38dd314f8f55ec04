/*
 * Runs an embedded Jetty HTTP server on its own thread. It has one socket listener on the given
 * port, one context at the given context path, and one servlet, named "Request", mapped to the
 * given path specs. run() only builds and starts the server; if startup throws, the error is
 * printed to standard output and nothing is retried.
 */
package com.hp.ov.pd.netpath;

import org.mortbay.http.HttpContext;
import org.mortbay.http.HttpServer;
import org.mortbay.http.SocketListener;
import org.mortbay.jetty.servlet.ServletHandler;

public class NPHTTPServer extends Thread
{
    /**
     * Replaced by the constructor argument in every instance.
     */
    private int port = 80;
    
    private String contextPath = null;  
    
    // path specs served by the servlet
    private String pathSpecs = null;
    
    private String servletClass = null;
    
    public NPHTTPServer( int port, String contextPath, String pathSpecs, String servletClass )
    {
        this.port = port;
        this.contextPath = contextPath;   
        this.pathSpecs = pathSpecs;
        this.servletClass = servletClass;
    }

    public void run()
    {
        try
        {
            HttpServer server = new HttpServer();
            // Listeners
            SocketListener listener = new SocketListener();
            listener.setPort( port );
            server.addListener( listener );  
        
            HttpContext context = new HttpContext();
            context.setContextPath( contextPath );
            server.addContext( context );
        
            ServletHandler handler = new ServletHandler();
            handler.addServlet( "Request", pathSpecs, servletClass );        
            context.addHandler( handler );
            
            // run() does nothing after start(), so this thread ends once the server has started.
            server.start();
        }
        catch( Exception e )         
        {
            System.out.println( "HTTP server failed to start. Exception : "+e );
        }
    }
}
