// Stand-in for Minecraft's data pack reading: finds data/<ns>/<kind>/**.json on the class path and parses it with Gson.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;

/**
 * Builds a sorted index from every file under data/ in class-path directories and jars to the root
 * holding it, and caches it after the first call. load filters that index by kind, turns each
 * match into a namespace:path id, reopens the file from its root and parses it as JSON. Roots come
 * from java.class.path and the class loader's data resources, and the earliest root keeps a name.
 */
public final class ClasspathData {
    private static Map<String, String> index;

    private ClasspathData() {
    }

    /** Every data/<ns>/<kind>/<path>.json on the class path, as id ns:path -> parsed JSON (first one found wins). */
    public static synchronized Map<Identifier, JsonElement> load(String kind) {
        Map<Identifier, JsonElement> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : index().entrySet()) {
            String name = entry.getKey();
            String[] parts = name.split("/", 2);
            if (parts.length < 2 || !parts[1].startsWith(kind + "/") || !parts[1].endsWith(".json")) {
                continue;
            }
            String path = parts[1].substring(kind.length() + 1, parts[1].length() - ".json".length());
            Identifier id = Identifier.tryParse(parts[0] + ":" + path);
            // Minecraft lets a higher data pack override the same file, whereas here the first
            // root in class-path order keeps it.
            if (id == null || result.containsKey(id)) {
                continue;
            }
            try (InputStream in = open(entry.getValue(), "data/" + name);
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                result.put(id, JsonParser.parseReader(reader));
            } catch (Exception e) {
                System.err.println("[server] Couldn't read data/" + name + ": " + e);
            }
        }
        return result;
    }

    // name (after "data/") -> root (a directory or a jar file) it was found in.
    private static Map<String, String> index() {
        if (index != null) {
            return index;
        }
        Set<String> roots = new LinkedHashSet<>();
        String classPath = System.getProperty("java.class.path", "");
        for (String element : classPath.split(File.pathSeparator)) {
            if (!element.isEmpty()) {
                roots.add(new File(element).getAbsolutePath());
            }
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = ClasspathData.class.getClassLoader();
            }
            Enumeration<URL> urls = loader.getResources("data");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    roots.add(Paths.get(url.toURI()).getParent().toAbsolutePath().toString());
                } else if ("jar".equals(url.getProtocol())) {
                    roots.add(new File(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()).getAbsolutePath());
                }
            }
        } catch (IOException | URISyntaxException e) {
            System.err.println("[server] Couldn't list data roots: " + e);
        }
        Map<String, String> found = new TreeMap<>();
        for (String root : roots) {
            File file = new File(root);
            if (file.isDirectory()) {
                Path data = file.toPath().resolve("data");
                if (Files.isDirectory(data)) {
                    try (Stream<Path> walk = Files.walk(data)) {
                        walk.filter(Files::isRegularFile).forEach(p ->
                                found.putIfAbsent(data.relativize(p).toString().replace(File.separatorChar, '/'), root));
                    } catch (IOException e) {
                        System.err.println("[server] Couldn't walk " + data + ": " + e);
                    }
                }
            } else if (file.isFile() && root.endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        if (!entry.isDirectory() && entry.getName().startsWith("data/")) {
                            found.putIfAbsent(entry.getName().substring(5), root);
                        }
                    }
                } catch (IOException e) {
                    System.err.println("[server] Couldn't read " + root + ": " + e);
                }
            }
        }
        index = found;
        return found;
    }

    private static InputStream open(String root, String name) throws IOException {
        File file = new File(root);
        if (file.isDirectory()) {
            return Files.newInputStream(file.toPath().resolve(name));
        }
        JarFile jar = new JarFile(file);
        JarEntry entry = jar.getJarEntry(name);
        InputStream in = jar.getInputStream(entry);
        return new java.io.FilterInputStream(in) {
            @Override
            public void close() throws IOException {
                super.close();
                jar.close();
            }
        };
    }
}
