// Stand-in for Minecraft's Language: en_us strings from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Language {
    private static final String LANG_FILE = "lang/en_us.json";
    // Vanilla strings the game's own text uses (Minecraft's en_us.json is not on this class path).
    private static final String[][] VANILLA = {
        {"chat.square_brackets", "[%s]"},
        {"chat.coordinates", "%s, %s, %s"},
        {"chat.coordinates.tooltip", "Click to teleport"},
        {"chat.type.advancement.task", "%s has made the advancement %s"},
        {"chat.type.advancement.goal", "%s has reached the goal %s"},
        {"chat.type.advancement.challenge", "%s has completed the challenge %s"},
        {"death.attack.generic", "%1$s died"},
        {"death.attack.fall", "%1$s hit the ground too hard"},
        {"death.attack.lightningBolt", "%1$s was struck by lightning"},
        {"death.attack.outOfWorld", "%1$s fell out of the world"},
        {"death.attack.genericKill", "%1$s was killed"},
        {"death.attack.flyIntoWall", "%1$s experienced kinetic energy"},
        {"death.attack.inWall", "%1$s suffocated in a wall"},
        {"death.attack.inFire", "%1$s went up in flames"},
        {"death.attack.onFire", "%1$s burned to death"},
        {"death.attack.lava", "%1$s tried to swim in lava"},
        {"death.attack.drown", "%1$s drowned"},
        {"death.attack.freeze", "%1$s froze to death"},
        {"death.attack.wither", "%1$s withered away"},
        {"death.attack.magic", "%1$s was killed by magic"},
        {"death.attack.mob", "%1$s was slain by %2$s"},
        {"death.attack.player", "%1$s was slain by %2$s"},
        {"death.attack.thrown", "%1$s was pummeled by %2$s"},
    };
    private static volatile Language instance;
    private final Map<String, String> strings;

    private Language(Map<String, String> strings) {
        this.strings = strings;
    }

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = load();
                }
                current = instance;
            }
        }
        return current;
    }

    /**
     * Rebuilds the strings from the fixed table and the class path on every call. Minecraft's
     * Language has no such method; a new instance is injected there instead.
     */
    public static synchronized void reload() {
        instance = load();
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        String value = strings.get(key);
        return value != null ? value : fallback;
    }

    public boolean has(String key) {
        return strings.containsKey(key);
    }

    /**
     * Minecraft's default instance holds only its own en_us.json. This instead merges a small
     * fixed table with every namespace's en_us.json found on the class path. Namespaces are
     * visited in sorted order, so a later namespace's entry replaces an earlier one, and any lang
     * file can override the fixed table.
     */
    private static Language load() {
        Map<String, String> strings = new HashMap<>();
        for (String[] entry : VANILLA) {
            strings.put(entry[0], entry[1]);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        for (String namespace : findNamespaces(loader)) {
            try {
                Enumeration<URL> files = loader.getResources("assets/" + namespace + "/" + LANG_FILE);
                while (files.hasMoreElements()) {
                    readInto(files.nextElement(), strings);
                }
            } catch (IOException e) {
                System.err.println("[language] Couldn't list " + namespace + " lang files: " + e);
            }
        }
        return new Language(strings);
    }

    private static void readInto(URL url, Map<String, String> strings) {
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                // Non-primitive values are skipped, and strings are stored exactly as written.
                // Minecraft's loader throws on non-string values and rewrites numeric format
                // specifiers such as %d to %s.
                if (e.getValue().isJsonPrimitive()) {
                    strings.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            System.err.println("[language] Couldn't read " + url + ": " + e);
        }
    }

    // Namespaces that have assets/<ns>/lang/en_us.json in a class path directory or jar.
    private static Set<String> findNamespaces(ClassLoader loader) {
        Set<String> roots = new LinkedHashSet<>();
        for (String element : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!element.isEmpty()) {
                roots.add(new File(element).getAbsolutePath());
            }
        }
        try {
            Enumeration<URL> urls = loader.getResources("assets");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    roots.add(Paths.get(url.toURI()).getParent().toAbsolutePath().toString());
                } else if ("jar".equals(url.getProtocol())) {
                    roots.add(new File(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()).getAbsolutePath());
                }
            }
        } catch (Exception e) {
            System.err.println("[language] Couldn't list asset roots: " + e);
        }
        Set<String> namespaces = new TreeSet<>();
        namespaces.add("minecraft");
        for (String root : roots) {
            File file = new File(root);
            if (file.isDirectory()) {
                Path assets = file.toPath().resolve("assets");
                if (Files.isDirectory(assets)) {
                    try (DirectoryStream<Path> dirs = Files.newDirectoryStream(assets)) {
                        for (Path dir : dirs) {
                            if (Files.isRegularFile(dir.resolve(LANG_FILE))) {
                                namespaces.add(dir.getFileName().toString());
                            }
                        }
                    } catch (IOException e) {
                        System.err.println("[language] Couldn't list " + assets + ": " + e);
                    }
                }
            } else if (file.isFile() && root.endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        String[] parts = name.split("/");
                        if (parts.length == 4 && parts[0].equals("assets") && name.endsWith("/" + LANG_FILE)) {
                            namespaces.add(parts[1]);
                        }
                    }
                } catch (IOException e) {
                    System.err.println("[language] Couldn't read " + root + ": " + e);
                }
            }
        }
        return namespaces;
    }
}
