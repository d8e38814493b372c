// Stand-ins for the outside services that the app calls by fixed host names (not reachable here):
// the SMS OTP gateways (api.authkey.io / console.authkey.io, 2factor.in), the UPI payment gateway
// (api.ekqr.in), the push sender (fcm.googleapis.com), the image upload hosts (backend.example,
// uploads.example) and NTP (time-a.nist.gov). stubs/hosts maps those names to 127.0.0.1 through
// -Djdk.net.hosts.file, and stubs/truststore.p12 makes the JVM trust stubs/standin-tls.p12, made with:
//   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=local stand-ins"
//     -ext "SAN=dns:api.authkey.io,dns:console.authkey.io,dns:backend.example,dns:uploads.example,dns:2factor.in,dns:api.ekqr.in,dns:fcm.googleapis.com,dns:localhost,ip:127.0.0.1"
//     -keystore stubs/standin-tls.p12 -storetype PKCS12 -storepass changeit -keypass changeit
//   keytool -exportcert -alias standin -keystore stubs/standin-tls.p12 -storepass changeit -rfc -file standin.pem
//   keytool -importcert -noprompt -alias standin -file standin.pem -keystore stubs/truststore.p12 -storetype PKCS12 -storepass changeit
// The payment gateway is billing: an order stays unpaid unless a test calls markOrderPaid itself.
package host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OutsideServices {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    private static final String SERVER_KEY = "host.OutsideServices.server";
    private static final String HANDLER_KEY = "host.OutsideServices.handler";
    private static final Map<String, String> otpByPhone = new ConcurrentHashMap<>();
    private static final Map<String, String> otpBySession = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private static final List<JsonObject> pushes = new CopyOnWriteArrayList<>();
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    /**
     * Starts the servers once per JVM (daemon threads). Robolectric loads this class once per
     * sandbox, so the bound servers live in the system properties and route to the latest caller's data.
     */
    public static void start() {
        java.util.Properties registry = System.getProperties();
        synchronized (registry) {
            if (registry.get(SERVER_KEY) == null) registry.put(SERVER_KEY, bind());
            registry.put(HANDLER_KEY, (com.sun.net.httpserver.HttpHandler) OutsideServices::handle);
        }
    }

    private static Object bind() {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(System.getProperty("standin.keystore", "stubs/standin-tls.p12"))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", ex -> ((com.sun.net.httpserver.HttpHandler) System.getProperties().get(HANDLER_KEY)).handle(ex));
            https.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "outside-services");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(https::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            startNtp();
            return https;
        } catch (Exception e) {
            throw new IllegalStateException("outside services did not start", e);
        }
    }

    public static void reset() {
        otpByPhone.clear();
        otpBySession.clear();
        orders.clear();
        pushes.clear();
        uploads.clear();
    }

    /** The OTP last sent by SMS to this phone, as the user reads it. */
    public static String lastOtp(String phone) {
        return otpByPhone.get(phone);
    }

    /** The gateway's word that the customer paid this order (only a test says so). */
    public static void markOrderPaid(String clientTxnId) {
        JsonObject order = orders.get(clientTxnId);
        order.addProperty("status", "success");
        order.addProperty("upi_txn_id", String.valueOf(100000000L + RANDOM.nextInt(900000000)));
        order.addProperty("remark", "Transaction Successful");
    }

    /** Every push sent, oldest first: {"to": ..., "data": {...}}. */
    public static List<JsonObject> pushes() {
        return new ArrayList<>(pushes);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            switch (host) {
                case "api.authkey.io": {
                    String logId = "LOG" + System.nanoTime();
                    otpByPhone.put(query.get("mobile"), query.get("otp"));
                    otpBySession.put(logId, query.get("otp"));
                    reply(ex, 200, "{\"Message\":\"Submitted Successfully\",\"LogID\":\"" + logId + "\"}");
                    return;
                }
                case "console.authkey.io": {
                    boolean ok = query.get("otp") != null && query.get("otp").equals(otpBySession.get(query.get("logid")));
                    reply(ex, 200, "{\"status\":" + ok + ",\"message\":\"" + (ok ? "Valid OTP" : "Invalid OTP") + "\"}");
                    return;
                }
                case "2factor.in": {
                    String[] p = path.split("/"); // /API/V1/{key}/SMS/{phone}/AUTOGEN or /API/V1/{key}/SMS/VERIFY/{session}/{otp}
                    if (p.length == 7 && p[6].equals("AUTOGEN")) {
                        String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
                        String session = "S" + System.nanoTime();
                        otpByPhone.put(p[5], otp);
                        otpBySession.put(session, otp);
                        reply(ex, 200, "{\"Status\":\"Success\",\"Details\":\"" + session + "\"}");
                    } else if (p.length == 8 && p[5].equals("VERIFY") && p[7].equals(otpBySession.get(p[6]))) {
                        reply(ex, 200, "{\"Status\":\"Success\",\"Details\":\"OTP Matched\"}");
                    } else {
                        reply(ex, 200, "{\"Status\":\"Error\",\"Details\":\"OTP Mismatch\"}");
                    }
                    return;
                }
                case "api.ekqr.in":
                    gateway(ex, path, body);
                    return;
                case "fcm.googleapis.com": {
                    // Any body is accepted and counted as one success, whatever its Authorization
                    // header or target. This differs from the legacy FCM send endpoint, which
                    // rejects a request without a valid server key and reports a failure for a
                    // token that is not registered.
                    pushes.add(GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
                    reply(ex, 200, "{\"success\":1,\"failure\":0,\"message_id\":" + pushes.size() + "}");
                    return;
                }
                case "backend.example":
                case "uploads.example":
                    if (path.endsWith("/upload-image-general")) {
                        String name = System.currentTimeMillis() + "_" + RANDOM.nextInt(1000) + ".jpg";
                        uploads.put(name, multipartFile(ex.getRequestHeaders().getFirst("Content-Type"), body));
                        reply(ex, 200, "{\"success\":true,\"message\":\"Image uploaded\",\"imageUrl\":\"https://" + host + "/api/user/uploads/" + name + "\"}");
                    } else if (path.startsWith("/api/user/uploads/") && uploads.containsKey(path.substring(18))) {
                        byte[] bytes = uploads.get(path.substring(18));
                        ex.sendResponseHeaders(200, bytes.length);
                        ex.getResponseBody().write(bytes);
                        ex.close();
                    } else {
                        reply(ex, 404, "{\"success\":false,\"message\":\"Not found\"}");
                    }
                    return;
                default:
                    reply(ex, 404, "{\"message\":\"Unknown host " + host + "\"}");
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "{\"status\":false,\"message\":\"" + e + "\"}");
        }
    }

    private static void gateway(HttpExchange ex, String path, byte[] body) throws IOException {
        if (path.startsWith("/pay/")) {
            ex.getResponseHeaders().set("Content-Type", "text/html");
            reply(ex, 200, "<html><body><h3>UPI payment</h3><p>Order " + path.substring(5) + ": waiting for payment.</p></body></html>");
            return;
        }
        JsonObject request = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        String txn = request.get("client_txn_id").getAsString();
        if (path.equals("/api/create_order")) {
            JsonObject order = new JsonObject();
            order.addProperty("id", orders.size() + 1);
            order.addProperty("client_txn_id", txn);
            for (String field : new String[]{"amount", "p_info", "customer_name", "customer_email", "customer_mobile", "redirect_url", "udf1", "udf2", "udf3"}) {
                order.addProperty(field, request.has(field) ? request.get(field).getAsString() : "");
            }
            order.addProperty("customer_vpa", "");
            order.addProperty("upi_txn_id", "");
            order.addProperty("status", "created");
            order.addProperty("remark", "");
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
            order.addProperty("txnAt", now.substring(0, 10));
            order.addProperty("createdAt", now);
            orders.put(txn, order);
            JsonObject data = new JsonObject();
            data.addProperty("order_id", order.get("id").getAsInt());
            data.addProperty("payment_url", "https://api.ekqr.in/pay/" + order.get("id").getAsInt());
            reply(ex, 200, "{\"status\":true,\"msg\":\"Order Created\",\"data\":" + data + "}");
        } else if (path.equals("/api/check_order_status") && orders.containsKey(txn)) {
            reply(ex, 200, "{\"status\":true,\"msg\":\"Transaction found\",\"data\":" + orders.get(txn) + "}");
        } else {
            reply(ex, 200, "{\"status\":false,\"msg\":\"Record not found\"}");
        }
    }

    /** The bytes of the first file part of a multipart/form-data body. */
    private static byte[] multipartFile(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("filename=");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json");
        }
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** NTP server mode on UDP 123: answers each request with this machine's clock. */
    private static void startNtp() throws IOException {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 123));
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (true) {
                try {
                    DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                    socket.receive(request);
                    byte[] answer = new byte[48];
                    int version = (buffer[0] >> 3) & 7;
                    answer[0] = (byte) ((version << 3) | 4);
                    answer[1] = 1;
                    answer[2] = buffer[2];
                    answer[3] = (byte) -20;
                    System.arraycopy("LOCL".getBytes(StandardCharsets.US_ASCII), 0, answer, 12, 4);
                    long now = System.currentTimeMillis();
                    ntpTime(answer, 16, now);
                    System.arraycopy(buffer, 40, answer, 24, 8);
                    ntpTime(answer, 32, now);
                    ntpTime(answer, 40, System.currentTimeMillis());
                    socket.send(new DatagramPacket(answer, 48, request.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        }, "ntp");
        thread.setDaemon(true);
        thread.start();
    }

    private static void ntpTime(byte[] out, int at, long millis) {
        long seconds = millis / 1000 + 2208988800L;
        long fraction = ((millis % 1000) << 32) / 1000;
        for (int i = 0; i < 4; i++) {
            out[at + i] = (byte) (seconds >>> (24 - 8 * i));
            out[at + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
        }
    }
}
