// Stand-in for the vendor's licence server, which can't be had here: a small HTTP server on a
// loopback port that refuses every request with HTTP 403 and never serves a licence.
// Run: java stubs/server/licenceserver/LicenceServer.java PORT
package licenceserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LicenceServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Licence server stand-in refusing every request on " + server.getAddress());
	}
}
