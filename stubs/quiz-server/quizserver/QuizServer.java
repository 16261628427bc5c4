// Stands in for the quiz's question server, which can't be had here. It answers
// GET /quiz/questions_json2.php with {"results": [...]}: 20 questions picked at random on each
// request from the question bank questions.txt beside this file.
// Run from the project's root: java stubs/quiz-server/quizserver/QuizServer.java <port> [bank]
package quizserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

public final class QuizServer {

    public static final String BANK = "stubs/quiz-server/quizserver/questions.txt";
    static final int QUESTIONS = 20;

    private QuizServer() {
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, Path bank) throws IOException {
        List<String> questions = new ArrayList<>();
        for (String line : Files.readAllLines(bank, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                questions.add(line);
            }
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/quiz/questions_json2.php", exchange -> {
            List<String> picked = new ArrayList<>(questions);
            Collections.shuffle(picked);
            StringJoiner results = new StringJoiner(",", "{\"results\":[", "]}");
            for (String question : picked.subList(0, QUESTIONS)) {
                results.add(toJson(question));
            }
            byte[] body = results.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** A bank line is lid|question|option|option|option|option, the right option marked by '*'. */
    static String toJson(String line) {
        String[] fields = line.split("\\|");
        StringJoiner options = new StringJoiner(",", "[", "]");
        for (int i = 2; i < fields.length; i++) {
            boolean right = fields[i].startsWith("*");
            options.add("{\"text\":" + quote(right ? fields[i].substring(1) : fields[i])
                    + ",\"is_correct\":\"" + (right ? 1 : 0) + "\"}");
        }
        return "{\"text\":" + quote(fields[1]) + ",\"lid\":" + Integer.parseInt(fields[0])
                + ",\"options\":" + options + "}";
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : BANK));
        System.out.println("Question server on port " + server.getAddress().getPort());
    }
}
