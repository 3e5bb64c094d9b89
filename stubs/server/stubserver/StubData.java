package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's servers: reads the data files it ships (stubs/data, on the test class
 * path under stubdata/).
 */
public final class StubData {
    private StubData() {
    }

    /** The JSON of stubs/data/name, e.g. read("catalogue.json"). */
    public static JsonElement read(String name) {
        try (Reader r = open(name)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + name + ": " + e, e);
        }
    }

    private static Reader open(String name) throws IOException {
        InputStream in = StubData.class.getClassLoader().getResourceAsStream("stubdata/" + name);
        if (in == null) {
            Path p = Paths.get("stubs/data", name);
            if (!Files.exists(p)) throw new IOException("missing " + p);
            in = Files.newInputStream(p);
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }
}
