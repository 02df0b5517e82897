/*
 * Looks up the display name of a CurseForge project's first listed file for one game version and
 * returns it in a future that ends in an empty Optional rather than an exception. The request is
 * built inside the chain, sent with the shared client, and its status and JSON body are checked
 * before the name is taken. Any failure along the way, including one while building the request,
 * is logged as a warning and becomes an empty result.
 */
package com.zenlavex.api.curseforge;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zenlavex.VideoPlayerMod;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * Asks the CurseForge API for the newest file of a project.
 */
public class CurseForgeClient {

    /**
     * One client shared by every call of fetchLatestVersion.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    public static CompletableFuture<Optional<String>> fetchLatestVersion(long projectId, String apiKey, String gameVersion) {
        // The system property is read on each call, so a caller can point later checks at another
        // server without restarting.
        String base = System.getProperty("videoplayer.curseforge.url", "https://api.curseforge.com");
        // Building the request inside thenCompose, not before it, means a malformed base URL or a
        // null gameVersion fails inside the chain and reaches exceptionally instead of escaping
        // this method.
        return CompletableFuture.completedFuture(null)
                .thenCompose(ignored -> {
                    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + "/v1/mods/" + projectId
                            + "/files?gameVersion=" + URLEncoder.encode(gameVersion, StandardCharsets.UTF_8)));
                    // With a null key the request goes out without the header.
                    if (apiKey != null) {
                        request.header("x-api-key", apiKey);
                    }
                    return HTTP.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString());
                })
                .thenApply(response -> {
                    // Only 200 to 299 pass; for example 404 / 100 = 4 fails here and the chain
                    // ends in the empty result.
                    if (response.statusCode() / 100 != 2) {
                        throw new IllegalStateException("HTTP " + response.statusCode());
                    }
                    JsonArray data = JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonArray("data");
                    // The first element of data is taken as the newest, so the order in which the
                    // server lists files decides the answer.
                    if (data.isEmpty()) {
                        throw new IllegalStateException("no files for Minecraft " + gameVersion);
                    }
                    return Optional.of(data.get(0).getAsJsonObject().get("displayName").getAsString());
                })
                .exceptionally(e -> {
                    // A failure from an async stage usually arrives wrapped, so its cause is
                    // logged when there is one.
                    VideoPlayerMod.LOGGER.warn("CurseForge update check failed: {}", String.valueOf(e.getCause() != null ? e.getCause() : e));
                    return Optional.empty();
                });
    }
}
