/*
 * Stand-in for npprobe's central server, which can't be had here. It answers
 * a probe's registration, GET /central/central.req?PROBE_ADD=name|tcpPort|httpPort,
 * with 200 and prints the probe's name and ports; any other request gets 400.
 *
 *   java -cp target/npprobe.jar CentralServer [port]      (port 8068 by default)
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

public class CentralServer
{
    private static final String PROBE_ADD = "/central/central.req?PROBE_ADD=";

    public static void main( String[] args ) throws IOException
    {
        int port = ( args.length > 0 ) ? Integer.parseInt( args[0] ) : 8068;
        ServerSocket server = new ServerSocket( port );
        System.out.println( "CentralServer listening on port " + port );

        while( true )
        {
            try( Socket s = server.accept() )
            {
                BufferedReader in = new BufferedReader( new InputStreamReader( s.getInputStream(), "ISO-8859-1" ) );
                String request = in.readLine();
                for( String header = request; header != null && header.length() > 0; header = in.readLine() )
                    ;

                // "GET /central/central.req?PROBE_ADD=name|tcpPort|httpPort HTTP/1.1"
                String status = "400 Bad Request";
                String[] w = ( request == null ) ? new String[ 0 ] : request.split( " " );
                if( w.length == 3 && w[0].equals( "GET" ) && w[1].startsWith( PROBE_ADD ) )
                {
                    String[] probe = URLDecoder.decode( w[1].substring( PROBE_ADD.length() ), "UTF-8" ).split( "\\|" );
                    if( probe.length == 3 )
                    {
                        System.out.println( "registered probe " + probe[0] + " tcp port " + probe[1] + " http port " + probe[2] );
                        status = "200 OK";
                    }
                }

                OutputStream out = s.getOutputStream();
                out.write( ( "HTTP/1.0 " + status + "\r\nContent-Length: 0\r\n\r\n" ).getBytes( "ISO-8859-1" ) );
                out.flush();
            }
        }
    }
}
