// Part of the server stand-in (see ApiServer): the certificate templates of the template service.
// Each template's create and detail parts are zip files built here from create.html and
// detail.html (next to this file), with their MD5, served with the templates' icons and list
// backgrounds (solid-colour PNGs, the backgrounds light tints) at absolute URLs on the server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

class Templates {
    /** Type name, then per template: id, name, form fields (none for the plain account items 0-2). */
    private static final String[][][] TYPES = {
            {{"基本信息"}, {"0", "身份证", ""}, {"1", "手机号", ""}, {"2", "邮箱", ""}},
            {{"证书"}, {"1001", "学历证书", "姓名,学校,专业,毕业时间"}, {"1002", "荣誉证书", "姓名,荣誉,颁发单位,日期"}},
            {{"证明"}, {"2001", "在职证明", "姓名,单位,职位,入职时间"}, {"2002", "收入证明", "姓名,单位,月收入"}}};

    final JsonArray types = new JsonArray();
    final Map<String, JsonObject> byId = new HashMap<>();

    /** Builds the list and puts every file it names into files, by path. */
    Templates(String base, Map<String, byte[]> files) throws IOException {
        for (String[][] type : TYPES) {
            JsonArray list = new JsonArray();
            for (int i = 1; i < type.length; i++) {
                String id = type[i][0], name = type[i][1];
                JsonObject t = new JsonObject();
                t.addProperty("id", id);
                t.addProperty("name", name);
                t.addProperty("icon", base + "/nodecerts/icon/" + id + ".png");
                int rgb = id.hashCode() * 0x9e3779b9 & 0xffffff;
                files.put("/nodecerts/icon/" + id + ".png", png(0xff000000 | rgb));
                // The row's dark and grey text sit on the list background: a light tint of the icon's colour.
                files.put("/nodecerts/list-background/" + id + ".png", png(0xffe0e0e0 | rgb >> 3 & 0x1f1f1f));
                if (!type[i][2].isEmpty()) {
                    for (String part : new String[]{"create", "detail"}) {
                        String html = read(part + ".html").replace("{{title}}", name).replace("{{fields}}", type[i][2]);
                        byte[] zip = zip(part + ".html", html.getBytes(StandardCharsets.UTF_8));
                        String path = "/nodecerts/template/" + id + "/" + part + ".zip";
                        files.put(path, zip);
                        JsonObject z = new JsonObject();
                        z.addProperty("zipUrl", base + path);
                        z.addProperty("zipMd5", ApiServer.hex("MD5", zip));
                        t.add(part, z);
                    }
                }
                list.add(t);
                byId.put(id, t);
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", type[0][0]);
            o.add("list", list);
            types.add(o);
        }
    }

    private static String read(String name) throws IOException {
        try (InputStream in = Templates.class.getResourceAsStream(name)) {
            return new String(ApiServer.readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** A zip of one file with a fixed time, so that its MD5 is the same on every start. */
    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry(name);
            e.setTime(946684800000L);
            zip.putNextEntry(e);
            zip.write(content);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static byte[] png(int argb) throws IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
