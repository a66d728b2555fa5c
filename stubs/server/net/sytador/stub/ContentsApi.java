/*
 * Part of the stand-in for the shop's servers: the contents server. Its packs are computed from
 * the catalogue; GetContentsVersion lists them with a version taken from their bytes, and
 * /contents/<Name>/<Version>/<file> serves each file of a pack.
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.CRC32;

final class ContentsApi {

    /** Pack name -> its files (name -> bytes), computed from the catalogue. */
    static final Map<String, Function<Catalogue, Map<String, byte[]>>> PACKS = new LinkedHashMap<>();

    private ContentsApi() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        methods.put("GetContentsVersion", (params, catalogue) -> {
            JsonArray list = new JsonArray();
            for (String name : PACKS.keySet()) {
                Map<String, byte[]> files = PACKS.get(name).apply(catalogue);
                String version = version(files);
                JsonObject pack = new JsonObject();
                pack.addProperty("ContentsName", name);
                pack.addProperty("Version", version);
                pack.addProperty("Url", "/contents/" + name + "/" + version + "/");
                JsonArray names = new JsonArray();
                for (String file : files.keySet()) {
                    names.add(file);
                }
                pack.add("Files", names);
                list.add(pack);
            }
            JsonObject out = new JsonObject();
            out.add("ContentsList", list);
            return out;
        });
    }

    /** The bytes of /contents/<Name>/<Version>/<file>, or null. */
    static byte[] file(String path, Catalogue catalogue) {
        String[] parts = path.split("/");
        if (parts.length != 5 || !PACKS.containsKey(parts[2])) {
            return null;
        }
        Map<String, byte[]> files = PACKS.get(parts[2]).apply(catalogue);
        return version(files).equals(parts[3]) ? files.get(parts[4]) : null;
    }

    /** A numeric version that changes with the pack's contents (kept above the assets' versions). */
    static String version(Map<String, byte[]> files) {
        CRC32 crc = new CRC32();
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            crc.update(e.getKey().getBytes(StandardCharsets.UTF_8));
            crc.update(e.getValue());
        }
        return Long.toString(100 + crc.getValue() % 1000000L);
    }

    static byte[] json(Object o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
