package net.alrolin.openvpn;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the profile update server: serves over HTTP the .ovpn files of a folder, zipped,
 * AES-encrypted with the app's update key and Base64-encoded, made afresh on each request.
 * Run: java stubs/net/alrolin/openvpn/UpdateServer.java FOLDER PORT
 */
public class UpdateServer {

    /** The same 16 bytes as BaseActivity.updateKey. */
    static final byte[] KEY = "ErrorVPN-update!".getBytes(StandardCharsets.US_ASCII);

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                for (File file : folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".ovpn"))) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                }
            }
            byte[] body;
            try {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
                body = Base64.getEncoder().encode(cipher.doFinal(zipped.toByteArray()));
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
    }
}
