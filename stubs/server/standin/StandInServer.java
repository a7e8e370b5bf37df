// Stand-in for the three outside servers the app calls, on one local port (JDK HttpServer):
// the config server (preconfig and ad config, served from the data files beside this one),
// the Coze chat API (a chat's answer is computed from the prompt it was sent) and the Baidu
// speech API (a token for the configured key and secret; recognition by Debian's pocketsphinx).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class StandInServer implements AutoCloseable {
    public static final String COZE_TOKEN = "stand-in-coze-token";
    public static final String COZE_REWRITE_BOT = "stand-in-rewrite-bot";
    public static final String BAIDU_KEY = "stand-in-baidu-key";
    public static final String BAIDU_SECRET = "stand-in-baidu-secret";

    private final HttpServer server;
    private final Path dataDir;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> chats = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** The byte length of each speech chunk that reached the recogniser, in order. */
    public final List<Integer> recognized = new CopyOnWriteArrayList<>();
    /** The ad config file served; tests point it at another file to change the answer. */
    public volatile Path adConfig;

    public StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.adConfig = dataDir.resolve("adconfig.json");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/preconfig", ex -> config(ex, dataDir.resolve("preconfig.json"), "channel"));
        server.createContext("/api/adconfig", ex -> config(ex, adConfig, "package_name", "channel", "version_code", "oaid"));
        server.createContext("/v3/chat", this::coze);
        server.createContext("/oauth/2.0/token", this::token);
        server.createContext("/server_api", this::recognize);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the app's settings at this server. */
    public void configureApp() {
        System.setProperty("config.base_url", baseUrl());
        System.setProperty("coze.base_url", baseUrl() + "v3/");
        System.setProperty("coze.api_token", COZE_TOKEN);
        System.setProperty("coze.rewrite_bot_id", COZE_REWRITE_BOT);
        System.setProperty("baidu.token_url", baseUrl() + "oauth/2.0/token");
        System.setProperty("baidu.asr_url", baseUrl() + "server_api");
        System.setProperty("baidu.api_key", BAIDU_KEY);
        System.setProperty("baidu.secret_key", BAIDU_SECRET);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void config(HttpExchange ex, Path file, String... required) throws IOException {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        for (String name : required) {
            if (query.getOrDefault(name, "").isEmpty()) {
                send(ex, 400, "{\"code\":400,\"msg\":\"missing " + name + "\"}");
                return;
            }
        }
        send(ex, 200, Files.readString(file));
    }

    private void coze(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        JsonObject reply = new JsonObject();
        if (!("Bearer " + COZE_TOKEN).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            reply.addProperty("code", 4100);
            reply.addProperty("msg", "authentication is invalid");
            send(ex, 200, gson.toJson(reply));
            return;
        }
        // Only bot_id and the content of the last additional message are read here. A stream flag
        // is ignored, so the reply is always one JSON object, whereas Coze sends server-sent
        // events when stream is true.
        if (path.equals("/v3/chat") && ex.getRequestMethod().equals("POST")) {
            JsonObject request = JsonParser.parseString(body(ex)).getAsJsonObject();
            String bot = request.get("bot_id").getAsString();
            if (!COZE_REWRITE_BOT.equals(bot)) {
                reply.addProperty("code", 4200);
                reply.addProperty("msg", "bot " + bot + " does not exist");
                send(ex, 200, gson.toJson(reply));
                return;
            }
            JsonArray messages = request.getAsJsonArray("additional_messages");
            String prompt = messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString();
            JsonObject chat = new JsonObject();
            chat.addProperty("id", UUID.randomUUID().toString());
            chat.addProperty("conversation_id", UUID.randomUUID().toString());
            chat.addProperty("status", "in_progress");
            chats.put(chat.get("id").getAsString(), chat);
            chat.addProperty("prompt", prompt);
            reply.addProperty("code", 0);
            reply.add("data", publicChat(chat));
        } else {
            JsonObject chat = chats.get(query.getOrDefault("chat_id", ""));
            if (chat == null || !chat.get("conversation_id").getAsString().equals(query.get("conversation_id"))) {
                reply.addProperty("code", 4004);
                reply.addProperty("msg", "chat not found");
            } else if (path.equals("/v3/chat/retrieve")) {
                String answer = answer(chat.get("prompt").getAsString());
                if (answer == null) {
                    chat.addProperty("status", "failed");
                    JsonObject error = new JsonObject();
                    error.addProperty("code", 5000);
                    error.addProperty("msg", "prompt has no text to rewrite");
                    chat.add("last_error", error);
                } else {
                    chat.addProperty("status", "completed");
                    chat.addProperty("answer", answer);
                }
                reply.addProperty("code", 0);
                reply.add("data", publicChat(chat));
            } else if (path.equals("/v3/chat/message/list") && chat.has("answer")) {
                JsonObject message = new JsonObject();
                message.addProperty("role", "assistant");
                message.addProperty("type", "answer");
                message.addProperty("content", chat.get("answer").getAsString());
                JsonArray list = new JsonArray();
                list.add(message);
                reply.addProperty("code", 0);
                reply.add("data", list);
            } else {
                reply.addProperty("code", 4004);
                reply.addProperty("msg", "chat has no messages yet");
            }
        }
        send(ex, 200, gson.toJson(reply));
    }

    private static JsonObject publicChat(JsonObject chat) {
        JsonObject copy = chat.deepCopy();
        copy.remove("prompt");
        copy.remove("answer");
        return copy;
    }

    /**
     * The bot's stand-in: rewrites the text after "原文：" sentence by sentence in reverse order,
     * then adds a strategy and checkpoints derived from it. Null when that text has no letters.
     */
    static String answer(String prompt) {
        int start = prompt.indexOf("原文：");
        String text = start < 0 ? "" : prompt.substring(start + 3).trim();
        if (text.codePoints().noneMatch(Character::isLetter)) {
            return null;
        }
        String[] sentences = text.split("(?<=[。！？!?；;])");
        StringBuilder rewritten = new StringBuilder();
        for (int i = sentences.length - 1; i >= 0; i--) {
            rewritten.append(sentences[i].trim()
                .replace("非常", "十分").replace("我们", "我方").replace("可以", "能够").replace("很", "相当"));
        }
        return "改写稿：\n" + rewritten + "\n\n优化策略：\n调整了 " + sentences.length + " 个句子的顺序并替换常用词。"
            + "\n\n检查点：\n原文 " + text.length() + " 字，改写后 " + rewritten.length() + " 字。";
    }

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = query(body(ex));
        if (!"client_credentials".equals(form.get("grant_type"))
            || !BAIDU_KEY.equals(form.get("client_id")) || !BAIDU_SECRET.equals(form.get("client_secret"))) {
            send(ex, 401, "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}");
            return;
        }
        // Each token is kept for the life of this server and never expires here, though expires_in
        // announces thirty days as Baidu's tokens do.
        String token = "stand-in." + UUID.randomUUID();
        tokens.add(token);
        send(ex, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}");
    }

    private void recognize(HttpExchange ex) throws IOException {
        JsonObject request = JsonParser.parseString(body(ex)).getAsJsonObject();
        byte[] speech = request.has("speech") ? Base64.getDecoder().decode(request.get("speech").getAsString()) : new byte[0];
        String error = null;
        // The cuid and dev_pid fields are never read here, while Baidu requires cuid and picks its
        // language model from dev_pid.
        if (!request.has("token") || !tokens.contains(request.get("token").getAsString())) {
            error = "3302:authentication failed";
        } else if (!"pcm".equals(string(request, "format"))) {
            error = "3311:format is not supported";
        } else if (!"16000".equals(string(request, "rate"))) {
            error = "3311:rate is not supported";
        } else if (!"1".equals(string(request, "channel"))) {
            error = "3300:channel must be 1";
        } else if (speech.length == 0 || !String.valueOf(speech.length).equals(string(request, "len"))) {
            error = "3300:len does not match speech";
        }
        if (error == null) {
            recognized.add(speech.length);
            String text = pocketsphinx(speech);
            if (text.isEmpty()) {
                error = "3301:speech quality error";
            } else {
                send(ex, 200, "{\"err_no\":0,\"err_msg\":\"success.\",\"result\":[" + gson.toJson(text) + "]}");
                return;
            }
        }
        String[] parts = error.split(":", 2);
        send(ex, 200, "{\"err_no\":" + parts[0] + ",\"err_msg\":" + gson.toJson(parts[1]) + "}");
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    /** Recognises 16 kHz mono 16-bit PCM with pocketsphinx's US English model. */
    private static String pocketsphinx(byte[] pcm) throws IOException {
        File raw = File.createTempFile("speech", ".raw");
        try {
            Files.write(raw.toPath(), pcm);
            Process process = new ProcessBuilder("pocketsphinx_continuous", "-infile", raw.getPath(), "-logfn", "/dev/null")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor(60, TimeUnit.SECONDS);
            return out.replaceAll("\\s+", " ").trim();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            raw.delete();
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
