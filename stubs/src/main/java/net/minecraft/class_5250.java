// Stand-in for Minecraft's MutableText: a literal, or a key looked up in every assets/*/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class class_5250 implements class_2561 {
    private static Map<String, String> language;
    private final String literal;
    private final String key;
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    @Override
    public String getString() {
        return literal != null ? literal : language().getOrDefault(key, key);
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    public class_5250 method_27696(class_2583 style) {
        this.style = style;
        return this;
    }

    /**
     * Loads every en_us.json once, on the first lookup, and a later file overwrites an earlier
     * one's keys. Minecraft instead looks keys up in its currently selected language.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (URL assets : Collections.list(class_5250.class.getClassLoader().getResources("assets"))) {
                    for (File namespace : new File(assets.toURI()).listFiles()) {
                        File lang = new File(namespace, "lang/en_us.json");
                        if (!lang.isFile()) continue;
                        try (Reader reader = Files.newBufferedReader(lang.toPath())) {
                            language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the lang files", e);
            }
        }
        return language;
    }
}
