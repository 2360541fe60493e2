/*
 * Stand-in for the quiz content server (mobContent.asp), which can't be reached from here. It
 * serves the questions of each category, in order and numbered from 1, from one data file whose
 * lines read CATEGORY::TYPE::HEADING::OPTIONS::ANSWER::, on 127.0.0.1 with the JDK's HTTP server.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

final class ContentServer {

    private ContentServer() {
    }

    /**
     * Answers GET ...?sqid=N&stype=...&scateg=CATEGORY&saction=A with
     * ID::CATEGORY::TYPE::HEADING::OPTIONS::ANSWER::. Next (saction 1) serves question N, Previous
     * (saction 0) question N-2, and ID is the served number plus one; a number with no question is
     * answered with the item "End of the quiz" of type DEFAULT.
     */
    static HttpServer start(int port, String dataFile) throws IOException {
        final Map<String, List<String>> questions = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.US_ASCII)) {
            int end = line.indexOf("::");
            if (end > 0) {
                questions.computeIfAbsent(line.substring(0, end), k -> new ArrayList<>()).add(line.substring(end + 2));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mobContent/mobContent.asp", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] field = pair.split("=", 2);
                query.put(field[0], URLDecoder.decode(field.length > 1 ? field[1] : "", "US-ASCII"));
            }
            String category = query.get("scateg");
            List<String> served = questions.getOrDefault(category, new ArrayList<String>());
            int number = Integer.parseInt(query.get("sqid")) - ("0".equals(query.get("saction")) ? 2 : 0);
            String item = number >= 1 && number <= served.size()
                    ? served.get(number - 1) : "DEFAULT::End of the quiz::::::";
            byte[] body = ((number + 1) + "::" + category + "::" + item).getBytes(StandardCharsets.US_ASCII);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** Arguments: the port and the data file. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Content server stand-in on 127.0.0.1:" + args[0]);
    }
}
