/*
 * Stand-in for the wallet's sync server, which can't be had here: a small HTTP server on this
 * machine that keeps the uploads of Tools > Export database and hands them back to Tools > Import
 * database, speaking the requests SyncEngine sends. The secret code of each upload is printed on
 * the console in place of the mail the user would get.
 *
 * Start: java stubs/SyncServer.java PORT
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SyncServer {

  /** One export: the hex of the master password's hash and the hex of each record. */
  static class Upload {
    String email;
    String hash;
    final List<String> records = new ArrayList<String>();
  }

  private final Map<String, Upload> pending = new HashMap<String, Upload>();
  private final Map<String, Upload> uploads = new HashMap<String, Upload>();
  private final Random random = new Random();
  private final HttpServer server;
  /** The code of the last finished upload, as it is mailed to the user. */
  public volatile String lastCode;

  public SyncServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String reply = "";
    if ("POST".equals(exchange.getRequestMethod())) {
      reply = answer(parse(readAll(exchange.getRequestBody())));
    }
    byte[] data = reply.getBytes("ISO-8859-1");
    exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
    OutputStream out = exchange.getResponseBody();
    out.write(data);
    out.close();
  }

  private static String readAll(InputStream in) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    for (int n; (n = in.read(chunk)) > 0;) buffer.write(chunk, 0, n);
    return buffer.toString("ISO-8859-1");
  }

  /** Splits name=value pairs at '&'; values are sent as they are, not URL-encoded. */
  private static Map<String, String> parse(String body) {
    Map<String, String> params = new HashMap<String, String>();
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
    }
    return params;
  }

  synchronized String answer(Map<String, String> params) {
    if ("APW_export".equals(params.get("action"))) return export(params);
    if ("APW_import".equals(params.get("action"))) return importAnswer(params);
    return "error";
  }

  private String export(Map<String, String> params) {
    String token = params.get("record");
    List<String> lines = new ArrayList<String>();
    for (String line : params.getOrDefault("body", "").split("\n"))
      if (line.length() > 0) lines.add(line);
    Upload upload;
    if ("NULL".equals(token)) {
      if (lines.isEmpty()) return "error";
      upload = new Upload();
      upload.email = params.get("email");
      upload.hash = lines.remove(0);
      token = "u" + Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
      pending.put(token, upload);
    } else {
      upload = pending.get(token);
      if (upload == null) return "error";
    }
    upload.records.addAll(lines);
    if ("1".equals(params.get("stan"))) {
      pending.remove(token);
      String code;
      do {
        code = Integer.toString(10000000 + random.nextInt(90000000));
      } while (uploads.containsKey(code));
      uploads.put(code, upload);
      lastCode = code;
      System.out.println("Upload of " + upload.email + ": secret code " + code);
    }
    return "ok" + token;
  }

  private String importAnswer(Map<String, String> params) {
    String code = params.get("code");
    Upload upload = code == null ? null : uploads.get(code);
    if (upload == null) return "0001";
    if (!upload.hash.equals(params.get("crc"))) {
      uploads.remove(code);
      return "0002";
    }
    int count = upload.records.size();
    StringBuilder reply = new StringBuilder("0000");
    reply.append(String.format("%02x%02x", count / 100 + 128, count % 100 + 128)).append('N');
    for (String record : upload.records) reply.append(record).append('N');
    return reply.toString();
  }

  public static void main(String[] args) throws IOException {
    SyncServer server = new SyncServer(Integer.parseInt(args[0]));
    System.out.println("Sync server on http://127.0.0.1:" + server.port() + "/apw.php");
  }
}
