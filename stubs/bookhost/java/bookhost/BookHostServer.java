/*
 * Stand-in for the book host (https://www.bookhost.example/, the CONSTANTS service URLs and the
 * page, thumbnail and media files that book configs name), which can't be had here. A small HTTPS
 * server answering from the data files in stubs/bookhost/data; the tests and the start command
 * run it.
 */
package bookhost;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves https on port 443 of the address www.bookhost.example resolves to: the domain lookup,
 * book configs per user, saving of user annotations (kept in memory) and the files under
 * data/files (URL path = file path).
 */
public class BookHostServer {
    private static final Path DATA = Paths.get("stubs/bookhost/data");
    private static final String SERVICES = "/library/webservice/app/";
    private static final char[] PASSWORD = "bookhost".toCharArray();
    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpsServer server;
    private final JsonNode domain;
    private final JsonNode users;
    private final JsonNode books;
    /**
     * Saved annotations by "book user": the posted flat object keyed by storage URL.
     */
    private final Map<String, JsonNode> saved = new ConcurrentHashMap<>();

    private BookHostServer(String domainFile, String booksFile) throws Exception {
        domain = mapper.readTree(DATA.resolve(domainFile).toFile());
        users = mapper.readTree(DATA.resolve("users.json").toFile());
        books = mapper.readTree(DATA.resolve(booksFile).toFile());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/bookhost/keystore.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.bookhost.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(SERVICES + "metadata/getApplicationDomainsV2", exchange -> sendJson(exchange, domain));
        server.createContext(SERVICES + "ebooks/getEBookConfig", this::getEBookConfig);
        server.createContext(SERVICES + "ebooks/saveEBookUserAnnotations", this::saveAnnotations);
        server.createContext("/", this::sendFile);
        server.start();
    }

    /**
     * Starts the server; domainFile names the domain answer in the data folder, e.g. "domain.json".
     */
    public static BookHostServer start(String domainFile) throws Exception {
        return start(domainFile, "books.json");
    }

    /**
     * Starts the server with the books of booksFile instead of books.json: a name in the data
     * folder or a path of its own.
     */
    public static BookHostServer start(String domainFile, String booksFile) throws Exception {
        return new BookHostServer(domainFile, booksFile);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * 401 unless the bearer token's user has the asked hash id, 404 for an unknown book, else the
     * config with bookConfig, editor and ebookLocalStorage as JSON text.
     */
    private void getEBookConfig(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String idKey = query.containsKey("studentHashId") ? "studentHashId" : "userHashId";
        JsonNode user = userOf(exchange);
        String name = query.get("ebookNewName");
        JsonNode book = books.get(name);
        if (user == null || !user.path(idKey).asText().equals(query.get(idKey))) {
            sendStatus(exchange, 401);
            return;
        }
        if (book == null) {
            sendStatus(exchange, 404);
            return;
        }
        String userId = user.get("userHashId").asText();
        ObjectNode response = book.deepCopy();
        response.remove("readers");
        response.put("accessibleBook", canRead(book, userId));
        response.put("bookConfig", book.get("bookConfig").toString());
        response.put("editor", book.get("editor").toString());
        ArrayNode storage = mapper.createArrayNode();
        saved.getOrDefault(name + " " + userId, book.path("ebookLocalStorage").path(userId)).fields().forEachRemaining(entry ->
                storage.addObject().put("storageUrl", entry.getKey())
                        .put("storageValue", entry.getValue().isTextual() ? entry.getValue().asText() : entry.getValue().toString()));
        response.put("ebookLocalStorage", storage.toString());
        response.put("ebookNewName", name);
        sendJson(exchange, response);
    }

    /**
     * Keeps the posted flat storage object for the book and the token's user; acknowledges only
     * a known user and a book that user may read.
     */
    private void saveAnnotations(HttpExchange exchange) throws IOException {
        JsonNode request = mapper.readTree(exchange.getRequestBody());
        JsonNode user = userOf(exchange);
        String name = request.path("ebookNewName").asText();
        JsonNode book = books.get(name);
        boolean acknowledged = user != null && book != null && canRead(book, user.get("userHashId").asText());
        if (acknowledged) {
            saved.put(name + " " + user.get("userHashId").asText(), mapper.readTree(request.path("ebookLocalStorage").asText()));
        }
        sendJson(exchange, mapper.createObjectNode().put("acknowledgement", acknowledged));
    }

    private void sendFile(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve("files" + exchange.getRequestURI().getPath());
        if (!Files.isRegularFile(file)) {
            sendStatus(exchange, 404);
            return;
        }
        send(exchange, URLConnection.guessContentTypeFromName(file.toString()), Files.readAllBytes(file));
    }

    private JsonNode userOf(HttpExchange exchange) {
        for (JsonNode user : users) {
            if (("Bearer " + user.get("token").asText()).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                return user;
            }
        }
        return null;
    }

    private static boolean canRead(JsonNode book, String userId) {
        for (JsonNode reader : book.path("readers")) {
            if (reader.asText().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private void sendJson(HttpExchange exchange, JsonNode body) throws IOException {
        send(exchange, "application/json; charset=utf-8", mapper.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static void sendStatus(HttpExchange exchange, int code) throws IOException {
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }
}
