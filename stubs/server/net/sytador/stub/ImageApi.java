/*
 * Part of the stand-in for the shop's servers: what the image screens ask of it. The image upload
 * server (POST <imageUploadUrl>?folder=...: the method "Upload.aspx", which keeps the uploaded file
 * and serves it back at the path it answers), the image search
 * (GetImageSearchList: the goods of the chosen category, paged), the additional images of a goods
 * (GetAdditionalImgURL) and the goods images themselves, served as the files of the pack
 * "GoodsImage" (/contents/GoodsImage/<version>/<goods code>_<n>[_s].png), all computed from the
 * catalogue.
 */
package net.sytador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

final class ImageApi {

    /** Name of the pack that holds the goods images. */
    static final String IMAGE_PACK = "GoodsImage";

    /** Number of the next upload (the uploaded files' names). */
    private static final AtomicInteger UPLOADS = new AtomicInteger(1);

    private ImageApi() {
    }

    static void register(Map<String, ShopStubServer.Method> methods) {
        // multipart upload with the settings in the query -> plain text "key:value,key:value"
        methods.put("Upload.aspx", (params, catalogue) -> {
            String path = uploadPath(params);
            byte[] file = attachedFile(ShopStubServer.requestBody());
            if (file != null) {
                ShopStubServer.start().putFile(path, file);
            }
            return new PlainText(upload(path));
        });

        // {"group_code","gdlc_cd","gdmc_cd","gdsc_cd","keyword","image_url","page_no","page_size"}
        // -> {"d":{"PageInfo":{"CurPage","TotalSize"},"ImageResult":[goods],"DumyData":[[counts]]}}
        methods.put("GetImageSearchList", (params, catalogue) -> CategoryApi.envelope(imageSearch(params, catalogue)));

        // {"gd_no"} -> {"d":[{"ImgL","ImgS"}, ...]}, empty for an unknown goods
        methods.put("GetAdditionalImgURL", (params, catalogue) -> {
            JsonObject item = catalogue.item(CategoryApi.str(params, "gd_no"));
            JsonArray images = new JsonArray();
            if (item != null) {
                String version = ContentsApi.version(imagePack(catalogue));
                for (int n = 0; n < imageCount(item); n++) {
                    JsonObject image = new JsonObject();
                    image.addProperty("ImgL", imageUrl(version, item, n, false));
                    image.addProperty("ImgS", imageUrl(version, item, n, true));
                    images.add(image);
                }
            }
            return CategoryApi.envelope(images);
        });

        ContentsApi.PACKS.put(IMAGE_PACK, ImageApi::imagePack);
    }

    /**
     * Where the next upload is put: /folder/yyyyMMdd/number.jpg (or .mp4), from the folder and ext
     * settings of the query.
     */
    static String uploadPath(JsonObject params) {
        String folder = CategoryApi.str(params, "folder");
        if (folder.isEmpty()) {
            folder = "upload";
        }
        int number = UPLOADS.getAndIncrement();
        String name = number + ("video".equals(CategoryApi.str(params, "ext")) ? ".mp4" : ".jpg");
        return "/" + folder + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + name;
    }

    /**
     * The answer of the upload server: where the file was put and under which log number (the
     * number the file is named by).
     */
    static String upload(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String number = name.substring(0, name.indexOf('.'));
        return "result:success,path:" + path + ",src_file_name:" + name + ",src_file_full_path:" + path
                + ",log_no:" + number;
    }

    /**
     * The content of the part "attachFile" of a multipart body (whose first line is its
     * boundary), or null when the body holds no such part.
     */
    static byte[] attachedFile(byte[] body) {
        if (body == null) {
            return null;
        }
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (!text.startsWith("--") || lineEnd < 0) {
            return null;
        }
        String boundary = "\r\n" + text.substring(0, lineEnd);
        int part = text.indexOf("name=\"attachFile\"");
        if (part < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf(boundary, start);
        if (end < 0) {
            return null;
        }
        return Arrays.copyOfRange(body, start + 4, end);
    }

    /**
     * The goods of the deepest chosen category (a large one, a middle one, or else the group),
     * narrowed by the keyword; the page page_no of page_size, with the sub categories' counts. The
     * goods carry their main image.
     */
    static JsonObject imageSearch(JsonObject params, Catalogue catalogue) {
        String gdlc = CategoryApi.str(params, "gdlc_cd");
        String gdmc = CategoryApi.str(params, "gdmc_cd");
        String gdsc = CategoryApi.str(params, "gdsc_cd");
        String keyword = CategoryApi.str(params, "keyword");
        List<JsonObject> scope;
        if (gdlc.isEmpty() && gdmc.isEmpty() && gdsc.isEmpty()) {
            scope = CategoryApi.inGroup(catalogue, CategoryApi.groupCode(catalogue, CategoryApi.str(params, "group_code")));
        } else {
            scope = CategoryApi.inCategory(catalogue, gdlc, gdmc, gdsc);
        }
        List<JsonObject> found = keyword.isEmpty() ? new ArrayList<>(scope)
                : CategoryApi.filter(catalogue, scope, keyword, "", "", "");
        CategoryApi.sort(found, "1");

        int size = Math.max(1, CategoryApi.intOr(CategoryApi.str(params, "page_size"), 99));
        int page = Math.max(1, CategoryApi.intOr(CategoryApi.str(params, "page_no"), 1));

        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("CurPage", page);
        pageInfo.addProperty("TotalSize", Integer.toString(found.size()));

        String version = ContentsApi.version(imagePack(catalogue));
        JsonArray goods = new JsonArray();
        for (JsonObject item : Catalogue.page(found, page, size)) {
            JsonObject g = CategoryApi.goods(catalogue, item);
            g.addProperty("M4_S_IMG_URL", imageUrl(version, item, 0, false));
            g.addProperty("M_S_IMG_URL", imageUrl(version, item, 0, false));
            g.addProperty("S_S_IMG_URL", imageUrl(version, item, 0, true));
            goods.add(g);
        }

        JsonObject result = new JsonObject();
        result.add("PageInfo", pageInfo);
        result.add("ImageResult", goods);
        // the sub categories: the large ones of the group, or those under the chosen category
        JsonArray dumy;
        if (gdlc.isEmpty() && gdmc.isEmpty() && gdsc.isEmpty()) {
            dumy = new JsonArray();
            dumy.add(CategoryApi.countsOfLarges(catalogue, found));
        } else {
            dumy = CategoryApi.subCategories(catalogue, gdlc, gdmc, gdsc, keyword, "", "", "");
        }
        result.add("DumyData", dumy);
        return result;
    }

    /** A goods has its main image and one more per keyword. */
    static int imageCount(JsonObject item) {
        return 1 + item.getAsJsonArray("keywords").size();
    }

    static String imageUrl(String version, JsonObject item, int n, boolean small) {
        return CategoryApi.webSite() + "/contents/" + IMAGE_PACK + "/" + version + "/" + imageName(item, n, small);
    }

    static String imageName(JsonObject item, int n, boolean small) {
        return item.get("code").getAsString() + "_" + n + (small ? "_s" : "") + ".png";
    }

    /**
     * The goods images: for each goods and each of its images a large (320 px) and a small
     * (80 px) square picture, coloured by the goods' category and the image's number.
     */
    static synchronized Map<String, byte[]> imagePack(Catalogue catalogue) {
        // The catalogue doesn't change while the server runs: the pictures are made once.
        if (sPackOf == catalogue) {
            return sPack;
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        List<JsonObject> categories = catalogue.list("categories");
        for (JsonObject item : catalogue.items()) {
            int categoryIndex = 0;
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).get("code").getAsString().equals(item.get("category").getAsString())) {
                    categoryIndex = i;
                }
            }
            for (int n = 0; n < imageCount(item); n++) {
                float hue = (categoryIndex / (float) Math.max(1, categories.size()) + n * 0.07f) % 1f;
                Color color = Color.getHSBColor(hue, 0.45f, 0.9f);
                files.put(imageName(item, n, false), png(320, color));
                files.put(imageName(item, n, true), png(80, color));
            }
        }
        sPackOf = catalogue;
        sPack = files;
        return files;
    }

    private static Catalogue sPackOf;
    private static Map<String, byte[]> sPack;

    private static byte[] png(int side, Color color) {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, side, side);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * An answer that is plain text, not JSON (the upload server answers "key:value,..."): written
     * out as it is.
     */
    static final class PlainText extends JsonElement {
        private final String text;

        PlainText(String text) {
            this.text = text;
        }

        @Override
        public JsonElement deepCopy() {
            return new PlainText(text);
        }

        /**
         * Gson's own JsonElement.toString writes the element as JSON and throws for a subclass
         * other than its object, array, primitive and null kinds. This one gives the text as it
         * is, unquoted.
         */
        @Override
        public String toString() {
            return text;
        }
    }
}
