// Stand-in for the app's backend and for Aliyun OSS on this machine: "oss/getSTS" hands a signed-in
// user temporary (STS) credentials for one bucket whose endpoint is this server, and the bucket's
// context takes the OSS SDK's object PUTs (path style, http://<ip>:<port>/<bucket>/<key>, signed
// with the issued key and carrying the issued security token) and serves the stored objects to GET.
package com.alneto.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class OssRoutes {

    static final String BUCKET = "alneto-media";
    static final long STS_LIFETIME_MS = 60 * 60 * 1000;

    /** Temporary credentials issued to one user, valid until expires. */
    static final class Sts {
        final String keyId, secret, token;
        final long expires;
        Sts(String keyId, String secret, String token, long expires) {
            this.keyId = keyId; this.secret = secret; this.token = token; this.expires = expires;
        }
    }

    static final class StoredObject {
        final byte[] bytes;
        final String type, etag;
        StoredObject(byte[] bytes, String type, String etag) { this.bytes = bytes; this.type = type; this.etag = etag; }
    }

    private final Function<BackendServer.Call, BackendStore.User> signedIn;
    private final Map<String, Sts> issued = new ConcurrentHashMap<>();          // by security token
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>(); // by object key
    private final SecureRandom random = new SecureRandom();

    OssRoutes(Function<BackendServer.Call, BackendStore.User> signedIn) {
        this.signedIn = signedIn;
    }

    void register(Map<String, BackendServer.Handler> routes, HttpServer server) {
        routes.put("oss/getSTS", this::getSts);
        server.createContext("/" + BUCKET + "/", this::serveObject);
    }

    private Object getSts(BackendServer.Call call) {
        signedIn.apply(call);
        Sts sts = new Sts("STS." + hex(12), hex(20), hex(32), System.currentTimeMillis() + STS_LIFETIME_MS);
        issued.put(sts.token, sts);
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("bucket", BUCKET);
        bean.put("endpoint", call.baseUrl.substring(0, call.baseUrl.length() - 1));
        bean.put("access_key_id", sts.keyId);
        bean.put("access_key_secret", sts.secret);
        bean.put("security_token", sts.token);
        bean.put("expiration", gmt.format(new Date(sts.expires)));
        return bean;
    }

    private void serveObject(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring(BUCKET.length() + 2);
        String method = ex.getRequestMethod().toUpperCase();
        if (key.isEmpty()) {
            error(ex, 400, "InvalidObjectName", "对象名不能为空");
        } else if ("PUT".equals(method)) {
            String denied = checkSigned(ex, key);
            if (denied != null) {
                error(ex, 403, denied, "请求未通过校验: " + denied);
                return;
            }
            byte[] bytes;
            try (InputStream in = ex.getRequestBody()) {
                bytes = in.readAllBytes();
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            StoredObject object = new StoredObject(bytes, type != null ? type : "application/octet-stream", "\"" + md5Hex(bytes) + "\"");
            objects.put(key, object);
            System.out.println("PUT /" + BUCKET + "/" + key + " (" + bytes.length + " bytes)");
            ex.getResponseHeaders().set("ETag", object.etag);
            send(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            StoredObject object = objects.get(key);
            if (object == null) {
                error(ex, 404, "NoSuchKey", "对象不存在: " + key);
                return;
            }
            ex.getResponseHeaders().set("ETag", object.etag);
            send(ex, 200, object.type, "HEAD".equals(method) ? null : object.bytes);
        } else {
            // Any method other than PUT, GET or HEAD gets 405 in this stub, unlike real OSS, which
            // also serves requests such as DELETE to remove an object.
            error(ex, 405, "MethodNotAllowed", "不支持的请求方法: " + method);
        }
    }

    /** The error code that refuses this PUT, or null when it carries a live issued token and its key's signature. */
    private String checkSigned(HttpExchange ex, String key) {
        Sts sts = issued.get(String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token")));
        if (sts == null) return "InvalidSecurityToken";
        // Only the token's own expiry is checked; real OSS also refuses a request whose Date
        // header is more than 15 minutes off the server clock (RequestTimeTooSkewed), a check this
        // stub never makes.
        if (sts.expires < System.currentTimeMillis()) return "SecurityTokenExpired";
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS " + sts.keyId + ":")) return "InvalidAccessKeyId";
        // OSS signature V1: HMAC-SHA1 over verb, Content-MD5, Content-Type, Date, the x-oss- headers and the resource.
        StringBuilder text = new StringBuilder(ex.getRequestMethod().toUpperCase()).append('\n');
        for (String header : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String value = ex.getRequestHeaders().getFirst(header);
            text.append(value != null ? value.trim() : "").append('\n');
        }
        Map<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            String name = h.getKey().toLowerCase();
            if (name.startsWith("x-oss-")) ossHeaders.put(name, h.getValue().get(0).trim());
        }
        ossHeaders.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
        // The signed resource is just /bucket/key, with the query string ignored, whereas real OSS
        // also signs sub-resources such as ?acl or ?uploadId, so a client signing one of those
        // would not match here.
        text.append('/').append(BUCKET).append('/').append(key);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(sts.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
            return auth.equals("OSS " + sts.keyId + ":" + signature) ? null : "SignatureDoesNotMatch";
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String requestId = hex(12);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>" + ex.getRequestHeaders().getFirst("Host")
                + "</HostId></Error>";
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + code);
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (bytes == null) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
