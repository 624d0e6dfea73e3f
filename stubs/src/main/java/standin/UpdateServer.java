package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in for the plugin's update server, on this machine. It answers a posted
 * "version=..." with "ok" when that is its latest version, else with its latest version. The
 * plugin reaches it through the JVM's http.proxyHost and http.proxyPort settings.
 */
public class UpdateServer {

	public static HttpServer start( int port, String latest ) throws IOException {
		HttpServer s = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
		s.createContext( "/serverjobs/checkversion.php", ex -> {
			String version = null;
			for( String field : new String( ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 ).split("&") ){
				String[] kv = field.split( "=", 2 );
				if( kv.length == 2 && URLDecoder.decode( kv[0], StandardCharsets.UTF_8 ).equals("version") ){
					version = URLDecoder.decode( kv[1], StandardCharsets.UTF_8 );
				}
			}
			byte[] answer = (latest.equals(version) ? "ok" : latest).getBytes( StandardCharsets.UTF_8 );
			ex.sendResponseHeaders( 200, answer.length );
			try( OutputStream out = ex.getResponseBody() ){
				out.write( answer );
			}
		} );
		s.start();
		return s;
	}

	/** Arguments: the port, then the latest version. */
	public static void main( String[] args ) throws IOException {
		start( Integer.parseInt(args[0]), args[1] );
		System.out.println( "Update server on 127.0.0.1:" + args[0] + ", latest version " + args[1] );
	}
}
