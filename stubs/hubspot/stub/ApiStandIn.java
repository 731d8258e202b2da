// Stand-in of the CRM REST API for tests and the README ("The API stand-in"): an HTTP proxy on 127.0.0.1 that
// tunnels CONNECT api.hubapi.com:443 to an in-process HTTPS server (self-signed certificate made with keytool)
// and answers plain proxy requests too; the answers come from the in-memory CrmStore.
package hubspot.stub;

import static hubspot.stub.CrmStore.M;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.*;
import hubspot.stub.CrmStore.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;
import javax.net.ssl.*;

public class ApiStandIn {
    private static SSLContext tls;
    private final String token, refresh;
    private final CrmStore store;
    private final LegacyApi legacy;
    private final HttpsServer https;
    private final HttpServer http;
    private final ServerSocket proxy;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private long fileSeq = 200000;
    private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

    public static void main(String[] args) throws IOException {
        ApiStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443, args.length > 1 ? args[1] : "test-token",
                args.length > 2 ? args[2] : "test-refresh");
        System.out.println("CRM API stand-in: HTTP proxy on 127.0.0.1:" + s.port() + ", access token " + s.token);
    }

    /** Starts the stand-in; port 0 picks a free port. */
    public static ApiStandIn start(int port, String token, String refresh) throws IOException {
        return new ApiStandIn(port, token, refresh);
    }

    private ApiStandIn(int port, String token, String refresh) throws IOException {
        this.token = token;
        this.refresh = refresh;
        store = new CrmStore(M.readTree(new File("stubs/crm-data.json")));
        legacy = new LegacyApi(store);
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        for (HttpServer s : List.of(https, http)) {
            s.createContext("/", this::handle);
            s.start();
        }
        proxy = new ServerSocket(port, 50, lo);
        daemon(this::accept);
    }

    /** The API requests answered so far (the tests of the cache read it). */
    public int requests() {
        return requests.get();
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        close(proxy);
        sockets.forEach(ApiStandIn::close);
        https.stop(0);
        http.stop(0);
    }

    private static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        Path dir = Files.createTempDirectory("stand-in"), ks = dir.resolve("api.p12");
        char[] pw = "stand-in".toCharArray();
        try {
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=api.hubapi.com",
                    "-ext", "SAN=dns:api.hubapi.com,dns:localhost,ip:127.0.0.1", "-keystore", ks.toString(), "-storetype", "PKCS12",
                    "-storepass", "stand-in", "-keypass", "stand-in").redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(ks)) {
                k.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(k, pw);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            return tls = c;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(ks);
            Files.deleteIfExists(dir);
        }
    }

    // ----- the proxy: CONNECT tunnels go to the HTTPS server, other requests (absolute URIs) to the HTTP server

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "api-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket c = proxy.accept();
                sockets.removeIf(Socket::isClosed);
                sockets.add(c);
                daemon(() -> tunnel(c));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void tunnel(Socket c) {
        try (c; InputStream in = new BufferedInputStream(c.getInputStream())) {
            in.mark(65536);
            int target = http.getAddress().getPort();
            if (readLine(in).startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) ;
                c.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                target = https.getAddress().getPort();
            } else in.reset();
            try (Socket up = new Socket(InetAddress.getByName("127.0.0.1"), target)) {
                sockets.add(up);
                daemon(() -> {
                    try (up) {
                        in.transferTo(up.getOutputStream());
                    } catch (IOException e) {
                        // peer gone
                    }
                });
                up.getInputStream().transferTo(c.getOutputStream());
            }
        } catch (IOException e) {
            // peer gone
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read()) if (ch != '\r') b.append((char) ch);
        return b.toString();
    }

    // ----- HTTP: authentication, OAuth, file upload, routes

    private void handle(HttpExchange x) throws IOException {
        Reply r;
        requests.incrementAndGet();
        try {
            byte[] raw = x.getRequestBody().readAllBytes();
            String path = x.getRequestURI().getPath(), auth = x.getRequestHeaders().getFirst("Authorization");
            if (path.equals("/oauth/v1/token") && x.getRequestMethod().equals("POST")) r = oauth(params(new String(raw, StandardCharsets.UTF_8)));
            else if (auth == null || !auth.equals("Bearer " + token))
                throw new ApiError(401, "INVALID_AUTHENTICATION", auth == null ? "Authentication credentials not found."
                        : "The OAuth token used to make this call expired or is not valid.", null);
            else if (path.equals("/files/v3/files") && x.getRequestMethod().equals("POST"))
                r = upload(String.valueOf(x.getRequestHeaders().getFirst("Content-Type")), raw);
            else synchronized (store) {
                r = route(x.getRequestMethod(), path.substring(1).split("/"), params(x.getRequestURI().getRawQuery()),
                        raw.length == 0 ? M.createObjectNode() : M.readTree(raw));
            }
        } catch (ApiError e) {
            r = new Reply(e.status, e.body);
        } catch (JsonProcessingException e) {
            r = new Reply(400, CrmStore.invalid("Invalid input JSON: " + e.getOriginalMessage()).body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Reply(500, new ApiError(500, "INTERNAL_ERROR", String.valueOf(e), null).body);
        }
        byte[] out = r.body() == null ? null : M.writeValueAsBytes(r.body());
        x.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        x.sendResponseHeaders(r.status(), out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }

    private static Map<String, List<String>> params(String s) {
        Map<String, List<String>> m = new HashMap<>();
        if (s != null)
            for (String kv : s.split("&")) {
                String[] p = kv.split("=", 2);
                if (!p[0].isEmpty())
                    m.computeIfAbsent(URLDecoder.decode(p[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                            .add(p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
            }
        return m;
    }

    static String one(Map<String, List<String>> q, String name, String dflt) {
        return q.containsKey(name) ? q.get(name).get(0) : dflt;
    }

    private static List<String> list(Map<String, List<String>> q, String name) {
        List<String> l = new ArrayList<>();
        for (String v : q.getOrDefault(name, List.of())) for (String s : v.split(",")) if (!s.isBlank()) l.add(s.trim());
        return l;
    }

    private Reply oauth(Map<String, List<String>> f) {
        String status = !"refresh_token".equals(one(f, "grant_type", "")) ? "BAD_GRANT_TYPE"
                : one(f, "client_id", "").isEmpty() ? "BAD_CLIENT_ID" : one(f, "client_secret", "").isEmpty() ? "BAD_CLIENT_SECRET"
                : !refresh.equals(one(f, "refresh_token", "")) ? "BAD_REFRESH_TOKEN" : null;
        if (status != null)
            return new Reply(400, M.createObjectNode().put("status", status).put("message", "missing or invalid "
                    + status.substring(4).toLowerCase()).put("correlationId", UUID.randomUUID().toString()));
        return ok(M.createObjectNode().put("token_type", "bearer").put("access_token", token).put("refresh_token", refresh)
                .put("expires_in", 1800));
    }

    private Reply upload(String contentType, byte[] raw) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!contentType.startsWith("multipart/form-data") || !bm.find()) throw CrmStore.invalid("Expected multipart/form-data");
        Map<String, String> fields = new HashMap<>();
        String file = null;
        int size = 0;
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4).replaceFirst("\r\n$", "");
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (fn.find() && n.group(1).equals("file")) {
                file = fn.group(1);
                size = data.length();
            } else fields.put(n.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        if (file == null || file.isEmpty()) throw CrmStore.invalid("file is required", "file");
        if (!fields.containsKey("folderId") && !fields.containsKey("folderPath"))
            throw CrmStore.invalid("folderId or folderPath is required", "folderId", "folderPath");
        JsonNode options = M.readTree(fields.getOrDefault("options", "{}"));
        String at = CrmStore.now(), id = String.valueOf(++fileSeq), folder = fields.getOrDefault("folderPath", "");
        int dot = file.lastIndexOf('.');
        return new Reply(201, M.createObjectNode().put("id", id).put("createdAt", at).put("updatedAt", at).put("archived", false)
                .put("parentFolderId", fields.getOrDefault("folderId", "1")).put("name", dot > 0 ? file.substring(0, dot) : file)
                .put("path", folder.replaceAll("/$", "") + "/" + file).put("size", size).put("extension", dot > 0 ? file.substring(dot + 1) : "")
                .put("type", "OTHER").put("access", options.path("access").asText("PRIVATE")).put("isUsableInContent", true)
                .put("url", "https://api.hubapi.com/files/" + id + "/" + file));
    }

    static Reply ok(JsonNode body) {
        return new Reply(200, body);
    }

    static String[] m(String[] p, String pattern) {
        String[] pat = pattern.split("/");
        if (pat.length != p.length) return null;
        List<String> a = new ArrayList<>();
        for (int i = 0; i < p.length; i++)
            if (pat[i].equals("*")) a.add(p[i]);
            else if (!pat[i].equals(p[i])) return null;
        return a.toArray(new String[0]);
    }

    private static List<JsonNode> items(JsonNode n) {
        List<JsonNode> l = new ArrayList<>();
        n.forEach(l::add);
        return l;
    }

    private static Reply batch(int status, ArrayNode results, ArrayNode errors) {
        String at = CrmStore.now();
        ObjectNode o = M.createObjectNode().put("status", "COMPLETE");
        o.set("results", results);
        if (errors.size() > 0) o.put("numErrors", errors.size()).set("errors", errors);
        return new Reply(errors.size() > 0 ? 207 : status, o.put("startedAt", at).put("completedAt", at));
    }

    private Reply route(String method, String[] p, Map<String, List<String>> q, JsonNode b) {
        CrmStore s = store;
        boolean get = method.equals("GET"), post = method.equals("POST"), patch = method.equals("PATCH"), del = method.equals("DELETE");
        List<String> props = list(q, "properties"), assocs = list(q, "associations"), hist = list(q, "propertiesWithHistory");
        boolean archived = "true".equals(one(q, "archived", ""));
        int after = CrmStore.num(one(q, "after", "0"), "after");
        String[] a;
        Reply old = p[0].equals("crm") ? null : legacy.route(method, p, q, b);
        if (old != null) return old;
        if (p[0].equals("crm") && p.length > 2 && !p[1].matches("v[34]")) throw CrmStore.notFound("No such API version: " + p[1]);
        if ((a = m(p, "crm/*/objects/*/search")) != null && post) return ok(s.search(s.type(a[1]), b));
        if ((a = m(p, "crm/*/objects/*/batch/*")) != null && post) return objectBatch(s.type(a[1]), a[2], b);
        if ((a = m(p, "crm/*/objects/*/*/associations/*")) != null && get) {
            Type f = s.type(a[1]), t = s.type(a[3]);
            s.rec(f, a[2], false);
            ObjectNode o = CrmStore.page(items(a[0].equals("v4") ? s.assocListV4(f, a[2], t) : s.assocList(f, a[2], t)), after,
                    Math.min(500, CrmStore.num(one(q, "limit", "500"), "limit")), n -> (JsonNode) n);
            if (o.has("paging")) ((ObjectNode) o.get("paging").get("next")).put("link", "https://api.hubapi.com/" + String.join("/", p)
                    + "?after=" + o.get("paging").get("next").get("after").asText());
            return ok(o);
        }
        if ((a = m(p, "crm/*/objects/*")) != null && get) {
            Type t = s.type(a[1]);
            int limit = Math.max(1, Math.min(100, CrmStore.num(one(q, "limit", "10"), "limit")));
            return ok(CrmStore.page(s.recs(t, archived), after, limit, r -> s.out(t, (Rec) r, props, assocs, hist)));
        }
        if ((a = m(p, "crm/*/objects/*")) != null && post) {
            Type t = s.type(a[1]);
            return new Reply(201, s.out(t, s.create(t, b), List.of(), List.of(), List.of()));
        }
        if ((a = m(p, "crm/*/objects/*/*")) != null && (get || patch || del)) {
            Type t = s.type(a[1]);
            String idProp = one(q, "idProperty", null);
            if (del) {
                s.archive(t, s.rec(t, a[2], false).id);
                return new Reply(204, null);
            }
            Rec r = patch ? s.update(t, a[2], b, idProp) : idProp != null ? s.byProperty(t, idProp, a[2]) : s.rec(t, a[2], archived);
            return ok(s.out(t, r, props, assocs, hist));
        }
        if ((a = m(p, "crm/v3/associations/*/*/types")) != null && get) {
            ArrayNode l = M.createArrayNode();
            for (AssocType x : s.assocTypes(s.type(a[0]), s.type(a[1]))) l.addObject().put("id", String.valueOf(x.id)).put("name", x.name);
            return ok(M.createObjectNode().set("results", l));
        }
        if ((a = m(p, "crm/v4/associations/*/*/labels")) != null && get) {
            ArrayNode l = M.createArrayNode();
            for (AssocType x : s.assocTypes(s.type(a[0]), s.type(a[1]))) l.add(CrmStore.label(x));
            return ok(M.createObjectNode().set("results", l));
        }
        if ((a = m(p, "crm/*/associations/*/*/batch/*")) != null && post) return assocBatch(a[0], s.type(a[1]), s.type(a[2]), a[3], b);
        if ((a = m(p, "crm/v4/associations/*/*/batch/*/*")) != null && post)
            return assocBatch("v4", s.type(a[0]), s.type(a[1]), a[2] + "/" + a[3], b);
        if (p.length >= 4 && p[0].equals("crm") && p[2].equals("properties")) return properties(method, s.type(p[3]), p, b);
        int sc = p.length >= 3 && p[2].equals("schemas") && (p[0].equals("crm-object-schemas") || p[0].equals("crm")) && p[1].equals("v3") ? 3 : -1;
        if (sc > 0) return schemas(method, Arrays.copyOfRange(p, sc, p.length), b);
        if (p.length >= 4 && m(Arrays.copyOf(p, 3), "crm/v3/pipelines") != null) return pipelines(method, p, b);
        if (m(p, "crm/v3/owners") != null && get) {
            List<ObjectNode> l = new ArrayList<>();
            for (ObjectNode o : s.owners.values())
                if (o.get("archived").asBoolean() == archived && one(q, "email", o.get("email").asText()).equalsIgnoreCase(o.get("email").asText())) l.add(o);
            return ok(CrmStore.page(l, after, Math.min(500, CrmStore.num(one(q, "limit", "100"), "limit")), o -> (JsonNode) o));
        }
        if ((a = m(p, "crm/v3/owners/*")) != null && get && s.owners.containsKey(a[0])) return ok(s.owners.get(a[0]));
        throw CrmStore.notFound("No resource for " + method + " /" + String.join("/", p));
    }

    private Reply objectBatch(Type t, String op, JsonNode b) {
        CrmStore s = store;
        List<JsonNode> in = items(b.path("inputs"));
        ArrayNode res = M.createArrayNode(), errors = M.createArrayNode();
        switch (op) {
            case "read":
                List<String> props = new ArrayList<>(), hist = new ArrayList<>();
                b.path("properties").forEach(n -> props.add(n.asText()));
                b.path("propertiesWithHistory").forEach(n -> hist.add(n.asText()));
                for (JsonNode i : in)
                    try {
                        String id = i.path("id").asText();
                        Rec r = b.has("idProperty") ? s.byProperty(t, b.get("idProperty").asText(), id) : s.rec(t, id, b.path("archived").asBoolean());
                        res.add(s.out(t, r, props, List.of(), hist));
                    } catch (ApiError e) {
                        errors.add(e.body);
                    }
                return batch(200, res, errors);
            case "create":
                for (JsonNode i : in) s.validate(t, i.path("properties"), true);
                for (JsonNode i : in) res.add(s.out(t, s.create(t, i), List.of(), List.of(), List.of()));
                return batch(201, res, errors);
            case "update":
                for (JsonNode i : in) s.validate(t, i.path("properties"), false);
                for (JsonNode i : in) s.rec(t, i.path("id").asText(), false);
                for (JsonNode i : in) res.add(s.out(t, s.update(t, i.path("id").asText(), i, null), List.of(), List.of(), List.of()));
                return batch(200, res, errors);
            case "archive":
                for (JsonNode i : in) s.archive(t, i.path("id").asText());
                return new Reply(204, null);
            default:
                throw CrmStore.notFound("No batch operation " + op);
        }
    }

    private Reply assocBatch(String version, Type f, Type t, String op, JsonNode b) {
        CrmStore s = store;
        ArrayNode res = M.createArrayNode(), errors = M.createArrayNode();
        for (JsonNode i : b.path("inputs"))
            try {
                String fid = i.path("from").path("id").asText(), tid = i.path("to").path("id").asText();
                switch (version + " " + op) {
                    case "v3 create": {
                        s.rec(f, fid, false);
                        s.rec(t, tid, false);
                        AssocType at = s.assocByName(f, t, i.path("type").asText(""));
                        s.link(f, fid, t, tid, at);
                        res.addObject().put("type", at.name).set("from", i.get("from"));
                        ((ObjectNode) res.get(res.size() - 1)).set("to", i.get("to"));
                        break;
                    }
                    case "v3 archive":
                        s.unlink(f, fid, t, tid, i.has("type") ? s.assocByName(f, t, i.get("type").asText()) : null);
                        break;
                    case "v3 read": {
                        s.rec(f, fid.isEmpty() ? i.path("id").asText() : fid, false);
                        ObjectNode o = res.addObject();
                        o.putObject("from").put("id", fid.isEmpty() ? i.path("id").asText() : fid);
                        o.set("to", s.assocList(f, fid.isEmpty() ? i.path("id").asText() : fid, t));
                        break;
                    }
                    case "v4 create": {
                        s.rec(f, fid, false);
                        s.rec(t, tid, false);
                        ArrayNode labels = M.createArrayNode();
                        for (JsonNode ty : i.path("types")) {
                            AssocType at = s.assocType(f, t, ty.path("associationTypeId").asInt());
                            s.link(f, fid, t, tid, at);
                            if (at.label != null) labels.add(at.label);
                        }
                        res.addObject().put("fromObjectTypeId", f.id).put("fromObjectId", Long.parseLong(fid)).put("toObjectTypeId", t.id)
                                .put("toObjectId", Long.parseLong(tid)).set("labels", labels);
                        break;
                    }
                    case "v4 associate/default": {
                        s.rec(f, fid, false);
                        s.rec(t, tid, false);
                        AssocType at = s.defaultAssoc(f, t);
                        s.link(f, fid, t, tid, at);
                        ObjectNode o = res.addObject();
                        o.putObject("from").put("id", fid);
                        o.putObject("to").put("id", tid);
                        o.putObject("associationSpec").put("associationCategory", at.category).put("associationTypeId", at.id);
                        break;
                    }
                    case "v4 archive":
                        for (JsonNode to : i.path("to").isArray() ? i.get("to") : M.createArrayNode().add(i.path("to")))
                            s.unlink(f, fid, t, to.path("id").asText(), null);
                        break;
                    case "v4 labels/archive":
                        for (JsonNode ty : i.path("types")) s.unlink(f, fid, t, tid, s.assocType(f, t, ty.path("associationTypeId").asInt()));
                        break;
                    default:
                        throw CrmStore.notFound("No association batch operation " + op);
                }
            } catch (ApiError e) {
                if (e.status == 404 && e.getMessage().startsWith("No association")) throw e;
                errors.add(e.body);
            }
        if (op.endsWith("archive")) return new Reply(204, null);
        return batch(op.equals("create") ? 201 : 200, res, errors);
    }

    private Reply properties(String method, Type t, String[] p, JsonNode b) {
        CrmStore s = store;
        String at = CrmStore.now();
        boolean groups = p.length > 4 && p[4].equals("groups");
        Map<String, ObjectNode> map = groups ? t.groups : t.props;
        String name = p.length == (groups ? 6 : 5) ? p[p.length - 1] : null;
        if (p.length == 6 && p[4].equals("batch") && method.equals("POST")) {
            ArrayNode res = M.createArrayNode();
            for (JsonNode i : b.path("inputs"))
                if (p[5].equals("create")) res.add(createProp(t, i));
                else if (p[5].equals("archive")) deleteProp(t, i.path("name").asText());
                else if (t.props.containsKey(i.path("name").asText())) res.add(t.props.get(i.path("name").asText()));
            return p[5].equals("archive") ? new Reply(204, null) : batch(p[5].equals("create") ? 201 : 200, res, M.createArrayNode());
        }
        if (p.length > (groups ? 6 : 5)) throw CrmStore.notFound("No resource for /" + String.join("/", p));
        if (name == null && method.equals("GET")) {
            ArrayNode l = M.createArrayNode();
            map.values().forEach(l::add);
            return ok(M.createObjectNode().set("results", l));
        }
        if (name == null && method.equals("POST")) {
            if (!groups) return new Reply(201, createProp(t, b));
            for (String k : List.of("name", "label")) if (b.path(k).asText().isEmpty()) throw CrmStore.invalid(k + " is required", k);
            if (map.containsKey(b.get("name").asText()))
                throw new ApiError(409, "OBJECT_ALREADY_EXISTS", "Property group " + b.get("name").asText() + " already exists", null);
            ObjectNode g = M.createObjectNode().put("name", b.get("name").asText()).put("label", b.get("label").asText())
                    .put("displayOrder", b.path("displayOrder").asInt(-1)).put("archived", false);
            map.put(g.get("name").asText(), g);
            return new Reply(201, g);
        }
        if (name == null || !map.containsKey(name)) throw CrmStore.notFound("Unable to find " + (groups ? "group " : "property ") + name);
        ObjectNode o = map.get(name);
        switch (method) {
            case "GET":
                return ok(o);
            case "PATCH":
                ObjectNode c = ((ObjectNode) b.deepCopy());
                c.remove("name");
                if (c.has("type") && !CrmStore.TYPES.contains(c.get("type").asText())) throw CrmStore.invalid("Invalid type " + c.get("type"), "type");
                o.setAll(c);
                if (!groups) o.put("updatedAt", at);
                return ok(o);
            case "DELETE":
                if (groups) map.remove(name);
                else deleteProp(t, name);
                return new Reply(204, null);
            default:
                throw CrmStore.notFound("No resource for " + method);
        }
    }

    private ObjectNode createProp(Type t, JsonNode b) {
        for (String k : List.of("name", "label", "type", "fieldType", "groupName"))
            if (b.path(k).asText().isEmpty()) throw CrmStore.invalid(k + " is required", k);
        String name = b.get("name").asText();
        if (!CrmStore.TYPES.contains(b.get("type").asText())) throw CrmStore.invalid("Invalid type " + b.get("type").asText(), "type");
        if (!t.groups.containsKey(b.get("groupName").asText())) throw CrmStore.invalid("Unknown property group " + b.get("groupName").asText(), "groupName");
        if (t.props.containsKey(name)) throw new ApiError(409, "OBJECT_ALREADY_EXISTS", "Property named '" + name + "' already exists.", null);
        for (JsonNode o : b.path("options"))
            if (o.path("label").asText().isEmpty() || o.path("value").asText().isEmpty()) throw CrmStore.invalid("Options need label and value", "options");
        ObjectNode p = store.propDef(t, name, b.get("type").asText(), false).put("hubspotDefined", false);
        p.setAll((ObjectNode) b);
        String at = CrmStore.now();
        t.props.put(name, p.put("createdAt", at).put("updatedAt", at));
        return p;
    }

    private void deleteProp(Type t, String name) {
        ObjectNode p = t.props.get(name);
        if (p == null) throw CrmStore.notFound("Unable to find property " + name);
        if (p.path("hubspotDefined").asBoolean()) throw CrmStore.invalid("Properties defined by the CRM cannot be deleted: " + name, name);
        t.props.remove(name);
    }

    private Reply schemas(String method, String[] sp, JsonNode b) {
        CrmStore s = store;
        if (sp.length == 0 && method.equals("GET")) {
            ArrayNode l = M.createArrayNode();
            for (Type t : s.types.values()) if (t.schema != null) l.add(s.schemaOut(t));
            return ok(M.createObjectNode().set("results", l));
        }
        if (sp.length == 0 && method.equals("POST")) return new Reply(201, s.schemaOut(s.createSchema(b)));
        Type t = s.schema(sp[0]);
        if (sp.length == 1 && method.equals("GET")) return ok(s.schemaOut(t));
        if (sp.length == 1 && method.equals("PATCH")) {
            for (String k : List.of("labels", "primaryDisplayProperty", "requiredProperties", "searchableProperties", "secondaryDisplayProperties", "restorable", "description"))
                if (b.has(k)) t.schema.set(k, b.get(k));
            t.schema.put("updatedAt", CrmStore.now());
            return ok(s.schemaOut(t));
        }
        if (sp.length == 1 && method.equals("DELETE")) {
            s.dropSchema(t);
            return new Reply(204, null);
        }
        if (sp.length == 2 && sp[1].equals("associations") && method.equals("POST")) {
            Type from = s.type(b.path("fromObjectTypeId").asText(t.id)), to = s.type(b.path("toObjectTypeId").asText());
            if (from != t && to != t) throw CrmStore.invalid("The association must start or end at " + t.fqn, "fromObjectTypeId");
            AssocType x = s.defineAssoc(from.name, to.name, ++s.typeSeq, ++s.typeSeq,
                    b.path("name").asText(from.singular + "_to_" + to.singular), null, "HUBSPOT_DEFINED");
            String at = CrmStore.now();
            return new Reply(201, M.createObjectNode().put("id", String.valueOf(x.id)).put("fromObjectTypeId", from.id)
                    .put("toObjectTypeId", to.id).put("name", x.name).put("createdAt", at).put("updatedAt", at));
        }
        if (sp.length == 3 && sp[1].equals("associations") && method.equals("DELETE")) {
            for (AssocType x : s.assocTypes)
                if (String.valueOf(x.id).equals(sp[2]) && (x.from.equals(t.name) || x.to.equals(t.name))) {
                    s.dropAssoc(x);
                    return new Reply(204, null);
                }
            throw CrmStore.notFound("Unable to find association " + sp[2]);
        }
        throw CrmStore.notFound("No resource for " + method + " schemas/" + String.join("/", sp));
    }

    private Reply pipelines(String method, String[] p, JsonNode b) {
        CrmStore s = store;
        Map<String, ObjectNode> pipes = s.pipelines(p[3]);
        String at = CrmStore.now();
        if (p.length == 4) {
            if (method.equals("GET")) return ok(M.createObjectNode().set("results", M.createArrayNode().addAll(pipes.values())));
            if (!method.equals("POST")) throw CrmStore.notFound("No resource for " + method);
            ObjectNode n = s.pipeline(p[3], ((ObjectNode) b.deepCopy()).without("id"), true, at);
            pipes.put(n.get("id").asText(), n);
            return new Reply(201, n);
        }
        ObjectNode pipe = pipes.get(p[4]);
        if (pipe == null) throw CrmStore.notFound("Unable to find pipeline " + p[4]);
        ArrayNode stages = (ArrayNode) pipe.get("stages");
        if (p.length == 5) {
            if (method.equals("GET")) return ok(pipe);
            if (method.equals("DELETE")) {
                pipes.remove(p[4]);
                return new Reply(204, null);
            }
            if (!method.equals("PATCH")) throw CrmStore.notFound("No resource for " + method);
            if (b.has("label") && b.get("label").asText().isEmpty()) throw CrmStore.invalid("label is required", "label");
            for (String k : List.of("label", "displayOrder")) if (b.has(k)) pipe.set(k, b.get(k));
            return ok(pipe.put("updatedAt", at));
        }
        if (!p[5].equals("stages") || p.length > 7) throw CrmStore.notFound("No resource for /" + String.join("/", p));
        if (p.length == 6) {
            if (method.equals("GET")) return ok(M.createObjectNode().set("results", stages));
            if (!method.equals("POST")) throw CrmStore.notFound("No resource for " + method);
            ObjectNode st = s.stage(p[3], ((ObjectNode) b.deepCopy()).without("id"), at);
            stages.add(st);
            return new Reply(201, st);
        }
        for (int i = 0; i < stages.size(); i++)
            if (stages.get(i).get("id").asText().equals(p[6]))
                switch (method) {
                    case "GET":
                        return ok(stages.get(i));
                    case "DELETE":
                        stages.remove(i);
                        return new Reply(204, null);
                    case "PATCH":
                        ObjectNode old = (ObjectNode) stages.get(i), merged = old.deepCopy();
                        for (String k : List.of("label", "displayOrder", "metadata")) if (b.has(k)) merged.set(k, b.get(k));
                        ObjectNode st = s.stage(p[3], merged, at).put("createdAt", old.get("createdAt").asText());
                        stages.set(i, st);
                        return ok(st);
                    default:
                        throw CrmStore.notFound("No resource for " + method);
                }
        throw CrmStore.notFound("Unable to find stage " + p[6]);
    }
}
