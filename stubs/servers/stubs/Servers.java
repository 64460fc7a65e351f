/*
 * Stand-ins, on this machine, for the servers the app reaches and that can't be had here
 * (stubs/hosts points their names at this machine): the station's stream server, an endless WAV
 * tone at radio-stream.example:7200/live; the statistics ping server, render.avstreaming.net over
 * http; the Elastic statistics server, elastic.edge-apps.net over https with stubs/elastic.p12.
 * Each one prints what it gets.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each server listens on the address its host name resolves to: the ping and Elastic handlers
 * print what they got and answer 200 with {} whatever came, and the stream handler writes the WAV
 * header, then one second of tone built per request, over and over on its own pooled thread until
 * a write fails.
 */
public final class Servers {

    private static final int RATE = 8000;

    /** The live stream: 16-bit mono PCM at 8 kHz, a 440 Hz tone, with no end. */
    public static HttpServer stream(Consumer<String> out) throws IOException {
        HttpServer server = HttpServer.create(address("radio-stream.example", 7200), 0);
        server.createContext("/live", exchange -> {
            out.accept("stream: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " User-Agent: " + exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            // A length of 0 makes the response chunked with no fixed size, so the body can go on
            // without end.
            exchange.sendResponseHeaders(200, 0);
            ByteBuffer second = ByteBuffer.allocate(2 * RATE).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < RATE; i++) {
                second.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE)));
            }
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(wavHeader());
                while (true) {
                    body.write(second.array());
                }
            } catch (IOException closed) {
                out.accept("stream: listener gone");
            }
        });
        // each listener holds a thread for as long as it listens
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** The statistics ping server: prints the decoded query of each ping. */
    public static HttpServer statistics(Consumer<String> out) throws IOException {
        HttpServer server = HttpServer.create(address("render.avstreaming.net", 80), 0);
        server.createContext("/webservices/statistics/ping", exchange ->
                answer(exchange, out, "ping: " + exchange.getRequestURI().getQuery()));
        server.start();
        return server;
    }

    /** The Elastic statistics server: prints the JSON body of each POST. */
    public static HttpsServer elastic(Consumer<String> out) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/elastic.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(address("elastic.edge-apps.net", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/metro/live/", exchange -> answer(exchange, out, "elastic: "
                + exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        server.start();
        return server;
    }

    private static InetSocketAddress address(String host, int port) throws IOException {
        return new InetSocketAddress(InetAddress.getByName(host), port);
    }

    private static void answer(HttpExchange exchange, Consumer<String> out, String got) throws IOException {
        out.accept(got);
        byte[] ok = "{}".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, ok.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(ok);
        }
    }

    /** A WAV header whose sizes are the largest there are, as the stream has no end. */
    private static byte[] wavHeader() {
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(-1)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(2 * RATE)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(-1).array();
    }
}
