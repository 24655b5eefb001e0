/*
 * Stand-in for the app's content and messaging server (rest/OcwDownload talks to it). The real host
 * www.content-host.example does not exist, so this small HTTP server on 127.0.0.1 serves the
 * endpoints the app calls from the data files in stubs/server-data/ plus an in-memory
 * store per instance (signed-in tokens, posted messages):
 *   GET  /rest/ocw/find/id/{id}              content/{id}.json
 *   GET  /rest/ocw/find/uri/{uri}            uri-map.json (exact key, else last path segment) -> id
 *   GET  /rest/resource/{name}               resource/{name} as text
 *   GET  /rest/messaging/topic/threads/{t}   threads-{t}.json (if any) + posted messages
 *   POST /rest/messaging/user/signin         body = ID token (text); remembers it
 *   POST /rest/messaging/send/message        body = ChatMessage JSON; answers ServiceResponse JSON
 * Anything else is 404. Repeated slashes are collapsed (the client sends /rest//path).
 *
 * Start it alone (from the project root, after compiling; the data folder is stubs/server-data
 * relative to the working directory, or the system property ocw.server.data):
 *   mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
 *   java -cp target/classes:$(cat target/cp.txt) com.selrirel.stubs.server.ContentServer [port]
 * It prints its root URL http://127.0.0.1:PORT/rest/ and keeps running. Tests use
 * ContentServer.start(0), getRootUrl() and stop().
 */
package com.selrirel.stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

public class ContentServer {
    private static final String JSON = "application/json;charset=UTF-8";
    private static final String TEXT = "text/plain;charset=UTF-8";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final File dataDir = dataDir();
    // In-memory store, guarded by "this".
    private final Set<String> signedInTokens = new HashSet<>();
    private final Map<String, List<Map<String, Object>>> threadsByTopic = new HashMap<>();
    private final Map<String, Map<String, Object>> threadsById = new HashMap<>();

    private ContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // No executor set: requests are handled one at a time on the server's own thread.
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ContentServer start(int port) {
        try {
            return new ContentServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start content server on port " + port, e);
        }
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The data folder: system property ocw.server.data, else stubs/server-data in the working directory. */
    public static File dataDir() {
        return new File(System.getProperty("ocw.server.data", "stubs/server-data"));
    }

    public static void main(String[] args) throws InterruptedException {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.getRootUrl());
        Thread.currentThread().join();
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            String path = raw.replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            if ("GET".equals(method)) {
                if (path.startsWith("/rest/ocw/find/id/")) {
                    sendFile(ex, contentFile(decode(path.substring(18))), JSON);
                } else if (path.startsWith("/rest/ocw/find/uri/")) {
                    // Taken from the raw path so that "https://" inside the variable keeps both slashes.
                    sendFile(ex, contentFile(lookUpUri(decode(raw.replaceFirst("^/+rest/+ocw/+find/+uri/", "")))), JSON);
                } else if (path.startsWith("/rest/resource/")) {
                    String name = decode(path.substring(15));
                    sendFile(ex, safeName(name) ? new File(dataDir, "resource/" + name) : null, TEXT);
                } else if (path.startsWith("/rest/messaging/topic/threads/")) {
                    String topic = decode(path.substring(30));
                    String body;
                    synchronized (this) {
                        body = safeName(topic) ? MAPPER.writeValueAsString(threads(topic)) : "[]";
                    }
                    send(ex, 200, JSON, body);
                } else {
                    send(ex, 404, TEXT, "Not Found");
                }
            } else if ("POST".equals(method) && path.equals("/rest/messaging/user/signin")) {
                String token = readBody(ex).trim();
                if (token.isEmpty()) {
                    send(ex, 400, TEXT, "missing token");
                    return;
                }
                synchronized (this) {
                    signedInTokens.add(token);
                }
                send(ex, 200, TEXT, "signed in");
            } else if ("POST".equals(method) && path.equals("/rest/messaging/send/message")) {
                Map<String, Object> msg;
                try {
                    msg = MAPPER.readValue(readBody(ex), LinkedHashMap.class);
                } catch (IOException e) {
                    send(ex, 400, TEXT, "Bad Request");
                    return;
                }
                send(ex, 200, JSON, MAPPER.writeValueAsString(postMessage(msg)));
            } else {
                send(ex, 404, TEXT, "Not Found");
            }
        } catch (RuntimeException | IOException e) {
            send(ex, 500, TEXT, "Server Error: " + e);
        } finally {
            ex.close();
        }
    }

    private synchronized Map<String, Object> postMessage(Map<String, Object> msg) throws IOException {
        String token = str(msg.get("userToken"));
        if (token.isEmpty()) {
            return error("Missing User Auth Token", "Srv.01");
        }
        if (!signedInTokens.contains(token)) {
            return error("Invalid Auth Token", "Srv.02");
        }
        if (str(msg.get("messageContent")).isEmpty()) {
            return error("Empty Message", "Srv.03");
        }
        String topic = str(msg.get("topicId"));
        if (safeName(topic)) {
            threads(topic); // loads the seeded threads first, so a reply can find a seeded parent
        }
        // The token is not kept with the message; the derived getter values are not stored either.
        msg.keySet().removeAll(Arrays.asList("userToken", "isExpandable", "repliesCount"));
        if (str(msg.get("messageId")).isEmpty()) {
            msg.put("messageId", UUID.randomUUID().toString().replace("-", ""));
        }
        replies(msg);
        Map<String, Object> parent = threadsById.get(str(msg.get("parentId")));
        if (parent != null) {
            replies(parent).add(msg);
        } else if (safeName(topic)) {
            threads(topic).add(msg);
            threadsById.put(str(msg.get("messageId")), msg);
        } else {
            return error("Missing Topic", "Srv.04");
        }
        return response("SUCCESS", "Message Posted", null);
    }

    /** The threads of a topic; seeded from threads-{topic}.json on first use. Call with the lock held. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> threads(String topic) throws IOException {
        List<Map<String, Object>> list = threadsByTopic.get(topic);
        if (list == null) {
            list = new ArrayList<>();
            File seed = new File(dataDir, "threads-" + topic + ".json");
            if (seed.isFile()) {
                for (Object o : MAPPER.readValue(seed, List.class)) {
                    Map<String, Object> thread = (Map<String, Object>) o;
                    replies(thread);
                    list.add(thread);
                    threadsById.put(str(thread.get("messageId")), thread);
                }
            }
            threadsByTopic.put(topic, list);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> replies(Map<String, Object> thread) {
        if (!(thread.get("replyList") instanceof List)) {
            thread.put("replyList", new ArrayList<>());
        }
        return (List<Object>) thread.get("replyList");
    }

    /** Exact key first, then the last non-empty path segment with query and fragment stripped. */
    private String lookUpUri(String uri) throws IOException {
        File mapFile = new File(dataDir, "uri-map.json");
        if (!mapFile.isFile()) {
            return null;
        }
        Map<?, ?> map = MAPPER.readValue(mapFile, Map.class);
        if (map.get(uri) != null) {
            return map.get(uri).toString();
        }
        String last = null;
        for (String seg : uri.split("[?#]", 2)[0].split("/")) {
            last = seg.isEmpty() ? last : seg;
        }
        return last == null || map.get(last) == null ? null : map.get(last).toString();
    }

    private File contentFile(String id) {
        return id != null && safeName(id) ? new File(dataDir, "content/" + id + ".json") : null;
    }

    private static boolean safeName(String name) {
        return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.contains("..");
    }

    private static Map<String, Object> error(String text, String rule) {
        return response("USER_ERROR", text, rule);
    }

    /** A ServiceResponse with one ViewMessage; responseCode SUCCESS or ERROR after the severity. */
    private static Map<String, Object> response(String severity, String text, String rule) {
        Map<String, Object> vm = new LinkedHashMap<>();
        vm.put("severity", severity);
        vm.put("returnMessage", text);
        if (rule != null) {
            vm.put("ruleNumber", rule);
        }
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("viewMessages", Collections.singletonList(vm));
        resp.put("responseCode", "SUCCESS".equals(severity) ? "SUCCESS" : "ERROR");
        return resp;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString().trim();
    }

    /** Percent-decoding of a path variable; a literal '+' stays a '+'. */
    private static String decode(String s) throws IOException {
        return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        if (file == null || !file.isFile()) {
            send(ex, 404, TEXT, "Not Found");
        } else {
            send(ex, 200, type, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
