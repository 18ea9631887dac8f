/*
 * The stand-in server's proxy port, which the app's HTTP clients are pointed at. A plain request
 * (an http:// URL) is handed to the server's HTTP side as it came. A CONNECT (an https:// URL)
 * is answered, and its tunnel is joined to the server's TLS side, whose certificate, made here
 * once by the JDK's keytool, names the placeholder hosts the app calls.
 */
package com.lanletix.stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class Proxy {
    static final File KEY_STORE = new File("target/stand-in-tls.p12").getAbsoluteFile();
    static final String PASSWORD = "stand-in";

    private final ServerSocket socket;
    private final int plainPort;
    private final int securePort;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stand-in proxy");
        thread.setDaemon(true);
        return thread;
    });

    Proxy(int port, int plainPort, int securePort) throws IOException {
        this.plainPort = plainPort;
        this.securePort = securePort;
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        threads.execute(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
        threads.shutdown();
    }

    /** The server's key and certificate, made on first use. */
    static synchronized SSLContext tls() throws Exception {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in",
                    "-ext", "SAN=dns:*.example,dns:*.sample.example,dns:*.service.example,dns:*.app.example,dns:*.app-host.example",
                    "-keystore", KEY_STORE.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                threads.execute(() -> route(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void route(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            in.mark(8192);
            int target = plainPort;
            if (readLine(in).startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) {
                    // the CONNECT request's headers
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                target = securePort;
            } else {
                in.reset();
            }
            Socket server = new Socket("127.0.0.1", target);
            threads.execute(() -> pump(in, server));
            pump(server.getInputStream(), client);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies until the source ends, then closes the destination. */
    private static void pump(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = from.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side went away
        }
        close(to);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("US-ASCII");
    }
}
