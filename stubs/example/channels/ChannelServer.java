// Stand-in for the app's channel list server, http://channels.example/mobile_api/indo/indolink.php,
// which can't be had here. It serves, at that path, over HTTP on the loopback address, the channel
// list held in the file named when it starts ("name,url" entries separated by "~"), read afresh
// for each request. It points this JVM's http.proxyHost and http.proxyPort at itself, so that the
// app keeps its URL.
package example.channels;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ChannelServer {
    private final HttpServer server;
    private volatile String lastUserAgent;

    public ChannelServer(Path channelsFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mobile_api/indo/indolink.php", exchange -> {
            lastUserAgent = exchange.getRequestHeaders().getFirst("User-agent");
            byte[] body = Files.readAllBytes(channelsFile);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** The User-agent header of the last request served. */
    public String lastUserAgent() {
        return lastUserAgent;
    }

    /** Stops serving; the proxy still points here, so the app's server is then unreachable. */
    public void stop() {
        server.stop(0);
    }
}
