/*
 * Stand-in for the app's server, the backend that main_host_url names (the real one can't be had
 * here). A small HTTP server on the JDK alone: it keeps travellers and their tokens in memory and
 * serves the guides, POIs, tips and guide content from the files in its data folder
 * (stubs/backend/data). Every reply is computed from the request, that state and those files.
 *
 * Run from the project folder:  java stubs/backend/Backend.java [port] [data folder]
 * (defaults 18765 and stubs/backend/data). Tests start it in their own JVM with
 * Backend.start(port, dataDir) and end it with stop().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {

    public static final int DEFAULT_PORT = 18765;
    public static final String DEFAULT_DATA_DIR = "stubs/backend/data";

    /** The app's resource file, read for the client id and secret the app sends. */
    private static final String STRINGS_XML = "src/main/res/values/strings.xml";
    private static final String DEFAULT_CLIENT_ID = "placeholder-client-id";
    private static final String DEFAULT_CLIENT_SECRET = "placeholder-client-secret";

    private static final Pattern SLUG = Pattern.compile("[a-z0-9][a-z0-9-]*");
    private static final Pattern POI_PATH = Pattern.compile("/api/v1\\.1/poi/([^/]+)/?");
    private static final Pattern CONTENT_PATH = Pattern.compile("/api/v1/guide/content/([^/]+)/?");
    private static final Pattern MEDIA_PATH = Pattern.compile("/media/([^/]+)/(.+)");

    /** JSON names whose values are image files of a guide, and those of its AR files. */
    private static final String[] IMAGE_KEYS = {"original_image", "medium_image", "large_image"};
    private static final String[] AR_KEYS = {"model_file", "texture_image"};

    private static final String[] PROFILE_FIELDS = {"first_name", "last_name", "email", "country",
            "country_code", "bio", "profile_pic", "birth_date", "gender", "primary_language",
            "primary_language_code", "interest_indexes", "interest_names"};

    private static final int EXPIRES_IN = 36000;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final String clientId;
    private final String clientSecret;
    private final SecureRandom random = new SecureRandom();

    // Server state, guarded by this.
    private final Map<Integer, Map<String, Object>> travellers = new LinkedHashMap<>();
    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Integer> socialAccounts = new HashMap<>();
    private int nextId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        Backend backend = start(port, data);
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.getPort()
                + " with data from " + data.toAbsolutePath().normalize());
    }

    /**
     * Starts a server on 127.0.0.1:port (0 picks a free port) serving the data folder dataDir
     * (null means stubs/backend/data under the working folder). Each server starts with the
     * travellers of dataDir/travellers.json and no tokens.
     */
    public static Backend start(int port, Path dataDir) throws IOException {
        Backend backend = new Backend(port, dataDir != null ? dataDir : Paths.get(DEFAULT_DATA_DIR));
        backend.server.start();
        return backend;
    }

    /** Stops the server; its in-memory travellers and tokens are gone with it. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private Backend(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        String strings = null;
        Path stringsFile = Paths.get(STRINGS_XML);
        if (Files.isRegularFile(stringsFile)) {
            strings = new String(Files.readAllBytes(stringsFile), StandardCharsets.UTF_8);
        }
        this.clientId = stringResource(strings, "tourbuds_client_id", DEFAULT_CLIENT_ID);
        this.clientSecret = stringResource(strings, "tourbuds_client_secret", DEFAULT_CLIENT_SECRET);

        Path seed = dataDir.resolve("travellers.json");
        if (Files.isRegularFile(seed)) {
            for (Object entry : (List<?>) Json.parse(readText(seed))) {
                Map<String, Object> traveller = new LinkedHashMap<>();
                traveller.putAll(asMap(entry));
                addTraveller(traveller);
            }
        }

        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.setExecutor(executor);
        this.server.createContext("/", this::handle);
    }

    private static String stringResource(String xml, String name, String fallback) {
        if (xml == null) {
            return fallback;
        }
        Matcher m = Pattern.compile("<string\\s+name=\"" + Pattern.quote(name) + "\"\\s*>(.*?)</string>",
                Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : fallback;
    }

    // ------------------------------------------------------------------ HTTP

    /** A reply: status, content type and body. */
    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8",
                Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply detail(int status, String message) {
        return json(status, map("detail", message));
    }

    private static Reply oauthError(int status, String error, String description) {
        return json(status, map("error", error, "error_description", description));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = detail(500, "Server error.");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        // Replies follow the server state, so none may be served from a cache.
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        // Image values in the online replies become URLs on the address the request was sent to.
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/media/";
        Matcher m;
        String allowed;
        if (path.matches("/api/v1/user/traveller-signup/?")) {
            allowed = "POST";
            if (method.equals(allowed)) return signup(readForm(exchange));
        } else if (path.matches("/api/v1/auth-social/token/?")) {
            allowed = "POST";
            if (method.equals(allowed)) return token(readForm(exchange));
        } else if (path.matches("/api/v1/auth-social/convert-token/?")) {
            allowed = "POST";
            if (method.equals(allowed)) return convertToken(readForm(exchange));
        } else if (path.matches("/api/v1/user/traveller/me/?")) {
            allowed = "GET";
            if (method.equals(allowed)) return me(exchange.getRequestHeaders().getFirst("Authorization"));
        } else if (path.matches("/api/v1\\.2/guide/detail/faq/?")) {
            allowed = "POST";
            if (method.equals(allowed)) return tips(readForm(exchange), base);
        } else if (path.matches("/api/v1\\.2/guide/detail/?")) {
            allowed = "POST";
            if (method.equals(allowed)) return guideDetail(readForm(exchange), base);
        } else if ((m = POI_PATH.matcher(path)).matches()) {
            allowed = "GET";
            if (method.equals(allowed)) return poi(m.group(1), base);
        } else if ((m = CONTENT_PATH.matcher(path)).matches()) {
            allowed = "GET";
            if (method.equals(allowed)) return content(m.group(1), query.get("type"));
        } else if ((m = MEDIA_PATH.matcher(path)).matches()) {
            allowed = "GET";
            if (method.equals(allowed)) return media(m.group(1), m.group(2));
        } else {
            return detail(404, "Not found.");
        }
        // The allowed method is not sent, so this 405 reply carries no Allow header, whereas HTTP
        // requires one in a 405 response.
        return detail(405, "Method \"" + method + "\" not allowed.");
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return parseForm(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** Parses application/x-www-form-urlencoded text, as Volley sends getParams. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String param(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    // ------------------------------------------------------------------ accounts

    private Reply signup(Map<String, String> form) {
        String username = param(form, "username");
        String email = param(form, "email").trim();
        String password = param(form, "password");

        List<String> passwordErrors = new ArrayList<>();
        if (password.length() < 8) {
            passwordErrors.add("This password is too short. It must contain at least 8 characters.");
        }
        if (!password.isEmpty() && password.chars().allMatch(Character::isDigit)) {
            passwordErrors.add("This password is entirely numeric.");
        }
        Map<String, Object> errors = new LinkedHashMap<>();
        synchronized (this) {
            if (email.isEmpty()) {
                errors.put("email", List.of("This field is required."));
            } else if (findByLogin(email) != null) {
                errors.put("email", List.of("A traveller with that email already exists."));
            }
            if (!passwordErrors.isEmpty()) {
                errors.put("password", map("password errors", passwordErrors));
            }
            if (!errors.isEmpty()) {
                return json(400, errors);
            }
            Map<String, Object> traveller = new LinkedHashMap<>();
            traveller.put("username", username);
            traveller.put("email", email);
            traveller.put("password", password);
            return json(201, publicView(addTraveller(traveller)));
        }
    }

    private Reply token(Map<String, String> form) {
        if (!clientMatches(form)) {
            return oauthError(401, "invalid_client", "Client authentication failed.");
        }
        if (!param(form, "grant_type").equals("password")) {
            // Only the password grant is served. A refresh_token grant, which RFC 6749 defines for
            // the refresh_token that issueToken hands out, gets unsupported_grant_type here, and
            // that refresh token is never stored.
            return oauthError(400, "unsupported_grant_type", "Unsupported grant type.");
        }
        String username = param(form, "username").trim();
        String password = param(form, "password");
        synchronized (this) {
            Map<String, Object> traveller = findByLogin(username);
            if (traveller == null || traveller.get("password") == null || !traveller.get("password").equals(password)) {
                return oauthError(401, "invalid_grant", "Invalid credentials given.");
            }
            return json(200, issueToken((Integer) traveller.get("id")));
        }
    }

    private Reply convertToken(Map<String, String> form) {
        if (!clientMatches(form)) {
            return oauthError(401, "invalid_client", "Client authentication failed.");
        }
        if (!param(form, "grant_type").equals("convert_token")) {
            return oauthError(400, "unsupported_grant_type", "Unsupported grant type.");
        }
        String backend = param(form, "backend");
        if (!backend.equals("facebook") && !backend.equals("google-oauth2")) {
            return oauthError(400, "invalid_backend", "Unknown backend: " + backend);
        }
        String socialToken = param(form, "token");
        if (socialToken.isEmpty()) {
            return oauthError(400, "invalid_request", "Missing token parameter.");
        }
        // The provider can't be asked here: one token stands for one account of that provider.
        synchronized (this) {
            String key = backend + "\n" + socialToken;
            Integer id = socialAccounts.get(key);
            if (id == null) {
                Map<String, Object> traveller = new LinkedHashMap<>();
                traveller.put("social_backend", backend);
                id = (Integer) addTraveller(traveller).get("id");
                traveller.put("username", backend + "-" + id);
                socialAccounts.put(key, id);
            }
            return json(200, issueToken(id));
        }
    }

    private Reply me(String authorization) {
        if (authorization == null || authorization.trim().isEmpty()) {
            return detail(401, "Authentication credentials were not provided.");
        }
        String[] parts = authorization.trim().split("\\s+", 2);
        if (parts.length != 2 || !parts[0].equalsIgnoreCase("bearer")) {
            return detail(401, "Invalid token header.");
        }
        synchronized (this) {
            Integer id = accessTokens.get(parts[1]);
            if (id == null) {
                return detail(401, "Invalid token.");
            }
            return json(200, publicView(travellers.get(id)));
        }
    }

    private boolean clientMatches(Map<String, String> form) {
        return param(form, "client_id").equals(clientId) && param(form, "client_secret").equals(clientSecret);
    }

    /** Gives the traveller the next id and keeps it; the caller holds the lock or is the constructor. */
    private Map<String, Object> addTraveller(Map<String, Object> traveller) {
        int id = nextId++;
        traveller.put("id", id);
        travellers.put(id, traveller);
        return traveller;
    }

    /** The traveller whose email (any case) or non-empty username is login, or null. */
    private Map<String, Object> findByLogin(String login) {
        if (login.isEmpty()) {
            return null;
        }
        for (Map<String, Object> traveller : travellers.values()) {
            Object email = traveller.get("email");
            Object username = traveller.get("username");
            if ((email instanceof String && ((String) email).equalsIgnoreCase(login))
                    || login.equals(username)) {
                return traveller;
            }
        }
        return null;
    }

    private Map<String, Object> issueToken(int accountId) {
        String accessToken = randomToken();
        // The access token stays valid until stop(). RFC 6749 makes expires_in (36000 here) the
        // token's lifetime in seconds, but me() never checks it.
        accessTokens.put(accessToken, accountId);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", accessToken);
        token.put("token_type", "Bearer");
        token.put("expires_in", EXPIRES_IN);
        token.put("refresh_token", randomToken());
        token.put("scope", "read write");
        token.put("account_id", accountId);
        return token;
    }

    private String randomToken() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The traveller as the profile call shows it: id, username and the profile fields, unknown ones null. */
    private static Map<String, Object> publicView(Map<String, Object> traveller) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", traveller.get("id"));
        view.put("username", traveller.get("username"));
        for (String field : PROFILE_FIELDS) {
            view.put(field, traveller.get(field));
        }
        return view;
    }

    // ------------------------------------------------------------------ guides

    /** The folder of a guide, or null when the slug names none. */
    private Path guideDir(String slug) {
        if (slug == null || !SLUG.matcher(slug).matches()) {
            return null;
        }
        Path dir = dataDir.resolve("guides").resolve(slug);
        return Files.isRegularFile(dir.resolve("guide.json")) ? dir : null;
    }

    private Reply tips(Map<String, String> form, String base) throws IOException {
        Path dir = guideDir(param(form, "slug"));
        if (dir == null) {
            return detail(404, "Not found.");
        }
        String lang = param(form, "lang");
        List<Object> faqs = new ArrayList<>();
        Path tipsFile = dir.resolve("tips.json");
        if (Files.isRegularFile(tipsFile)) {
            for (Map.Entry<String, Object> entry : asMap(Json.parse(readText(tipsFile))).entrySet()) {
                if (entry.getKey().equalsIgnoreCase(lang)) {
                    faqs.addAll((List<?>) entry.getValue());
                }
            }
        }
        imageUrls(faqs, base, dir);
        return json(200, map("faqs", faqs));
    }

    private Reply guideDetail(Map<String, String> form, String base) throws IOException {
        Path dir = guideDir(param(form, "slug"));
        if (dir == null) {
            return detail(404, "Not found.");
        }
        Map<String, Object> guide = asMap(Json.parse(readText(dir.resolve("guide.json"))));
        // Only the descriptions in the asked language.
        String lang = param(form, "lang");
        List<Object> descriptions = new ArrayList<>();
        for (Object description : (List<?>) guide.get("description")) {
            if (lang.equalsIgnoreCase(String.valueOf(asMap(description).get("lang_code")))) {
                descriptions.add(description);
            }
        }
        guide.put("description", descriptions);
        imageUrls(guide, base, dir);
        return json(200, guide);
    }

    private Reply poi(String slug, String base) throws IOException {
        if (SLUG.matcher(slug).matches()) {
            try (var guides = Files.list(dataDir.resolve("guides"))) {
                for (Path dir : (Iterable<Path>) guides.sorted()::iterator) {
                    Path file = dir.resolve("pois").resolve(slug + ".json");
                    if (Files.isRegularFile(file)) {
                        Object poi = Json.parse(readText(file));
                        imageUrls(poi, base, dir);
                        return json(200, poi);
                    }
                }
            }
        }
        return detail(404, "Not found.");
    }

    /**
     * The guide's content as a zip: <slug>.json (its GuideDetails, each POI entry completed with
     * its POI details, which the app reads there when offline) and the image files it names, and
     * for AR also the model and texture files.
     */
    private Reply content(String slug, String type) throws IOException {
        Path dir = guideDir(slug);
        if (dir == null) {
            return detail(404, "Not found.");
        }
        if (!"TI".equals(type) && !"AR".equals(type)) {
            return detail(404, "Unknown content type.");
        }
        Map<String, Object> guide = asMap(Json.parse(readText(dir.resolve("guide.json"))));
        for (Object category : (List<?>) guide.get("poi_list")) {
            for (Object entry : (List<?>) asMap(category).get("poi_data")) {
                Map<String, Object> poi = asMap(entry);
                Path details = dir.resolve("pois").resolve(poi.get("slug") + ".json");
                if (Files.isRegularFile(details)) {
                    for (Map.Entry<String, Object> field : asMap(Json.parse(readText(details))).entrySet()) {
                        poi.putIfAbsent(field.getKey(), field.getValue());
                    }
                }
            }
        }
        TreeSet<String> files = new TreeSet<>();
        UnaryOperator<String> collect = name -> {
            files.add(name);
            return name;
        };
        eachFile(guide, IMAGE_KEYS, collect);
        if (type.equals("AR")) {
            eachFile(guide, AR_KEYS, collect);
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(slug + ".json"));
            zip.write(Json.write(guide).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            Path root = dir.toAbsolutePath().normalize();
            for (String name : files) {
                Path file = guideFile(dir, name);
                if (file == null) {
                    System.err.println("Backend stand-in: " + slug + " names a missing file: " + name);
                    continue;
                }
                zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }

    /** A guide's file (an image) with its content type; 404 when missing or outside the guide's folder. */
    private Reply media(String slug, String name) throws IOException {
        Path dir = guideDir(slug);
        Path file = dir != null ? guideFile(dir, name) : null;
        if (file == null) {
            return detail(404, "Not found.");
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        return new Reply(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    /** The file name names in the guide folder dir, or null when it is missing or outside that folder. */
    private static Path guideFile(Path dir, String name) {
        Path root = dir.toAbsolutePath().normalize();
        Path file = root.resolve(name).normalize();
        return file.startsWith(root) && Files.isRegularFile(file) ? file : null;
    }

    /** Makes each image value in the JSON value a URL of the media route for the guide folder dir. */
    private static void imageUrls(Object value, String base, Path dir) {
        eachFile(value, IMAGE_KEYS, name -> base + dir.getFileName() + "/" + name);
    }

    /**
     * Hands each non-empty string value under any of keys, anywhere in the JSON value, to change,
     * and puts what it returns in its place.
     */
    private static void eachFile(Object value, String[] keys, UnaryOperator<String> change) {
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : asMap(value).entrySet()) {
                if (Arrays.asList(keys).contains(entry.getKey()) && entry.getValue() instanceof String
                        && !((String) entry.getValue()).isEmpty()) {
                    entry.setValue(change.apply((String) entry.getValue()));
                }
                eachFile(entry.getValue(), keys, change);
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                eachFile(item, keys, change);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String readText(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * A minimal JSON reader and writer: objects are LinkedHashMaps, arrays Lists, numbers Long or
     * Double, and true/false/null Boolean or null.
     */
    static final class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json reader = new Json(text);
            reader.skipSpace();
            Object value = reader.value();
            reader.skipSpace();
            if (reader.pos != text.length()) {
                throw reader.error("Trailing text");
            }
            return value;
        }

        private Object value() {
            if (pos >= text.length()) {
                throw error("Unexpected end");
            }
            char c = text.charAt(pos);
            switch (c) {
                case '{':
                    return object();
                case '[':
                    return array();
                case '"':
                    return string();
                case 't':
                    return literal("true", Boolean.TRUE);
                case 'f':
                    return literal("false", Boolean.FALSE);
                case 'n':
                    return literal("null", null);
                default:
                    return number();
            }
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            pos++;
            skipSpace();
            if (peek() == '}') {
                pos++;
                return map;
            }
            while (true) {
                skipSpace();
                if (peek() != '"') {
                    throw error("Expected a name");
                }
                String key = string();
                skipSpace();
                expect(':');
                skipSpace();
                map.put(key, value());
                skipSpace();
                char c = next();
                if (c == '}') {
                    return map;
                }
                if (c != ',') {
                    throw error("Expected , or }");
                }
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            pos++;
            skipSpace();
            if (peek() == ']') {
                pos++;
                return list;
            }
            while (true) {
                skipSpace();
                list.add(value());
                skipSpace();
                char c = next();
                if (c == ']') {
                    return list;
                }
                if (c != ',') {
                    throw error("Expected , or ]");
                }
            }
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = next();
                if (c == '"') {
                    return out.toString();
                }
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char e = next();
                switch (e) {
                    case '"': out.append('"'); break;
                    case '\\': out.append('\\'); break;
                    case '/': out.append('/'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'u':
                        if (pos + 4 > text.length()) {
                            throw error("Bad escape");
                        }
                        out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default:
                        throw error("Bad escape");
                }
            }
        }

        private Object number() {
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String n = text.substring(start, pos);
            if (n.isEmpty()) {
                throw error("Unexpected character");
            }
            try {
                if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
                    return Long.parseLong(n);
                }
                return Double.parseDouble(n);
            } catch (NumberFormatException e) {
                throw error("Bad number " + n);
            }
        }

        private Object literal(String word, Object value) {
            if (!text.startsWith(word, pos)) {
                throw error("Unexpected word");
            }
            pos += word.length();
            return value;
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private char peek() {
            if (pos >= text.length()) {
                throw error("Unexpected end");
            }
            return text.charAt(pos);
        }

        private char next() {
            char c = peek();
            pos++;
            return c;
        }

        private void expect(char c) {
            if (next() != c) {
                throw error("Expected " + c);
            }
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at " + pos);
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value == null) {
                out.append("null");
            } else if (value instanceof String) {
                quote((String) value, out);
            } else if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first) out.append(',');
                    first = false;
                    quote(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) out.append(',');
                    first = false;
                    write(item, out);
                }
                out.append(']');
            } else if (value instanceof Boolean || value instanceof Integer || value instanceof Long) {
                out.append(value);
            } else if (value instanceof Double) {
                double d = (Double) value;
                if (Double.isNaN(d) || Double.isInfinite(d)) {
                    throw new IllegalArgumentException("Not a JSON number: " + d);
                }
                out.append(d);
            } else {
                throw new IllegalArgumentException("Not a JSON value: " + value.getClass());
            }
        }

        private static void quote(String s, StringBuilder out) {
            out.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            out.append(String.format("\\u%04x", (int) c));
                        } else {
                            out.append(c);
                        }
                }
            }
            out.append('"');
        }
    }
}
