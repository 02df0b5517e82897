// Stands in for the CurseForge API.
package curseforge;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CurseForgeServer {

    private static final Gson GSON = new Gson();

    record ProjectFile(String displayName, String fileDate, List<String> gameVersions) {}

    record Project(long projectId, List<ProjectFile> files) {}

    record Listed(String displayName, String fileDate) {}

    public static HttpServer start(Path file, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Unlike the CurseForge API, which requires an x-api-key header, this server ignores
        // request headers, and its reply has no pagination and gives only displayName and fileDate
        // for each file.
        server.createContext("/", exchange -> {
            Project project = GSON.fromJson(Files.readString(file), Project.class);
            String query = exchange.getRequestURI().getRawQuery();
            String gameVersion = query == null ? null : Arrays.stream(query.split("&"))
                    .filter(p -> p.startsWith("gameVersion="))
                    .map(p -> URLDecoder.decode(p.substring(12), StandardCharsets.UTF_8))
                    .findFirst().orElse(null);
            byte[] body = new byte[0];
            int status = 404;
            if (exchange.getRequestURI().getPath().equals("/v1/mods/" + project.projectId() + "/files")) {
                List<Listed> data = project.files().stream()
                        .filter(f -> gameVersion == null || f.gameVersions().contains(gameVersion))
                        .sorted(Comparator.comparing((ProjectFile f) -> Instant.parse(f.fileDate())).reversed())
                        .map(f -> new Listed(f.displayName(), f.fileDate()))
                        .toList();
                body = GSON.toJson(Map.of("data", data)).getBytes(StandardCharsets.UTF_8);
                status = 200;
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("-Dvideoplayer.curseforge.url=http://127.0.0.1:" + server.getAddress().getPort());
    }
}
