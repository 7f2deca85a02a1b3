// Stand-in for the game's file hosts (cdn.example for art, games-host.example for sounds): the
// real files cannot be had here; see README. Placeholder atlases are drawn on request.
package gameserver;

import gameserver.StandInServer.Reply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * /resources/img/&lt;stem&gt;.atlas|.png: every atlas variant of atlases.txt,
 * one page named after its stem, each region a solid rectangle of one colour; /resources/sound/&lt;file&gt;:
 * the short silent files in sound/.
 */
final class FileHosts {
    static final String[] SCREEN = {"600x400", "854x533", "800x480", "1024x640", "1136x710", "1280x800",
            "1920x1200", "2048x1200", "2560x1600"};
    static final String[] DPI = {"-ldpi", "-mdpi", "-hdpi", "-xhdpi", "-xxhdpi"};
    /** Pixel sizes: plain regions, nine-patches (with their split), and the page's width before wrapping. */
    static final int PLAIN = 32, PATCH = 24, SPLIT = 8, MIN = 16, GAP = 2, PAGE_WIDTH = 1024;
    /** Colours that tell regions apart; a "pressed" state (…_on, _checked, _down) is drawn darker. */
    static final int[] PALETTE = {0x4E79A7, 0xF28E2B, 0xE15759, 0x76B7B2, 0x59A14F, 0xEDC948, 0xB07AA1,
            0xFF9DA7, 0x9C755F, 0x8CD17D, 0x86BCB6, 0xD4A6C8};

    /** One region line item of atlases.txt: name, its indices (or just -1), nine-patch flag, layout size. */
    private record Spec(String name, int[] indices, boolean ninePatch, int layoutWidth, int layoutHeight) {
    }

    /** An atlas variant: its regions and the screen scale of its suffix (0: fixed pixel sizes). */
    private record Variant(List<Spec> specs, float scale) {
    }

    private final Map<String, Variant> variants = new HashMap<>();
    private final Map<String, byte[]> drawn = new ConcurrentHashMap<>();
    private final Path soundDir;

    FileHosts(Path dir) {
        soundDir = dir.resolve("sound");
        try {
            for (String line : Files.readAllLines(dir.resolve("atlases.txt"))) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] words = line.trim().split("\\s+");
                List<Spec> specs = new ArrayList<>();
                for (String word : Arrays.asList(words).subList(2, words.length)) specs.add(spec(word));
                switch (words[1]) {
                    case "S" -> {
                        for (String s : SCREEN) variants.put(words[0] + s, new Variant(specs, Integer.parseInt(s.split("x")[0]) / 2560f));
                    }
                    case "D" -> {
                        // Density variants all get scale 0, so every dpi suffix draws the same
                        // fixed-size regions.
                        for (String s : DPI) variants.put(words[0] + s, new Variant(specs, 0));
                    }
                    default -> variants.put(words[0], new Variant(specs, 0));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("gameserver: " + dir.toAbsolutePath().resolve("atlases.txt"), e);
        }
    }

    /** name[:i,j,..][!][=WxH] */
    private static Spec spec(String word) {
        String[] sized = word.split("=");
        int[] size = sized.length > 1 ? Arrays.stream(sized[1].split("x")).mapToInt(Integer::parseInt).toArray() : new int[2];
        boolean ninePatch = sized[0].endsWith("!");
        String[] named = (ninePatch ? sized[0].substring(0, sized[0].length() - 1) : sized[0]).split(":");
        int[] indices = named.length > 1 ? Arrays.stream(named[1].split(",")).mapToInt(Integer::parseInt).toArray() : new int[]{-1};
        return new Spec(named[0], indices, ninePatch, size[0], size[1]);
    }

    Reply serve(String path) {
        if (path.startsWith("/resources/sound/")) {
            String name = path.substring("/resources/sound/".length());
            Path file = soundDir.resolve(name);
            if (name.contains("/") || name.startsWith(".") || !Files.isRegularFile(file)) return Reply.status(404, "no such sound");
            try {
                String ext = name.substring(name.lastIndexOf('.') + 1);
                return new Reply(200, ext.equals("mp3") ? "audio/mpeg" : "audio/" + ext, Files.readAllBytes(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (path.startsWith("/resources/img/")) {
            String name = path.substring("/resources/img/".length());
            int dot = name.lastIndexOf('.');
            String stem = dot < 0 ? name : name.substring(0, dot), ext = dot < 0 ? "" : name.substring(dot);
            if (variants.containsKey(stem) && (ext.equals(".atlas") || ext.equals(".png"))) {
                if (!drawn.containsKey(name)) draw(stem);
                return new Reply(200, ext.equals(".png") ? "image/png" : "text/plain; charset=utf-8", drawn.get(name));
            }
        }
        return Reply.status(404, "no such file");
    }

    /** Lays the regions out in rows and writes both files of the atlas (libGDX 1.9.13 text format). */
    private void draw(String stem) {
        Variant variant = variants.get(stem);
        StringBuilder atlas = new StringBuilder();
        List<int[]> rects = new ArrayList<>(); // x, y, w, h, rgb
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (Spec spec : variant.specs()) {
            for (int index : spec.indices()) {
                int w = PLAIN, h = PLAIN;
                // Nine-patches are always 24 by 24 with 8-pixel splits on all four sides, whatever
                // layout size atlases.txt gives them.
                if (spec.ninePatch()) w = h = PATCH;
                else if (spec.layoutWidth() > 0 && variant.scale() > 0) {
                    w = Math.max(MIN, Math.round(spec.layoutWidth() * variant.scale()));
                    h = Math.max(MIN, Math.round(spec.layoutHeight() * variant.scale()));
                }
                if (x > 0 && x + w > PAGE_WIDTH) {
                    x = 0;
                    y += rowHeight + GAP;
                    rowHeight = 0;
                }
                rects.add(new int[]{x, y, w, h, colour(spec.name(), index)});
                // Every region is written unrotated, with orig equal to size and offset 0, 0, so
                // no region has stripped whitespace the way a packed one can.
                atlas.append(spec.name()).append("\n  rotate: false\n  xy: ").append(x).append(", ").append(y)
                        .append("\n  size: ").append(w).append(", ").append(h).append('\n');
                if (spec.ninePatch()) atlas.append("  split: ").append(SPLIT).append(", ").append(SPLIT).append(", ")
                        .append(SPLIT).append(", ").append(SPLIT).append('\n');
                atlas.append("  orig: ").append(w).append(", ").append(h).append("\n  offset: 0, 0\n  index: ").append(index).append('\n');
                width = Math.max(width, x + w);
                rowHeight = Math.max(rowHeight, h);
                x += w + GAP;
            }
        }
        int height = y + rowHeight;
        String header = stem + ".png\nsize: " + width + ", " + height + "\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: none\n";
        drawn.put(stem + ".png", png(width, height, rects));
        drawn.put(stem + ".atlas", (header + atlas).getBytes(StandardCharsets.UTF_8));
    }

    /** A palette colour by name, the next ones for its further indices; darker for a pressed state; white where the name says so. */
    static int colour(String name, int index) {
        if (name.contains("white")) return 0xFFFFFF;
        int rgb = PALETTE[Math.floorMod(name.hashCode() + Math.max(index, 0), PALETTE.length)];
        String[] words = name.split("_");
        for (int i = words.length - 1; i >= 0; i--) {
            if (List.of("up", "off").contains(words[i])) break;
            if (List.of("on", "checked", "down", "pressed").contains(words[i])) {
                return ((rgb >> 16 & 0xFF) * 3 / 5) << 16 | ((rgb >> 8 & 0xFF) * 3 / 5) << 8 | (rgb & 0xFF) * 3 / 5;
            }
        }
        return rgb;
    }

    /** RGBA PNG, filter byte 0 on every row; pixels outside the rectangles stay transparent. */
    static byte[] png(int width, int height, List<int[]> rects) {
        int stride = 1 + 4 * width;
        byte[] raw = new byte[stride * height];
        for (int[] r : rects) {
            for (int row = r[1]; row < r[1] + r[3]; row++) {
                for (int col = r[0]; col < r[0] + r[2]; col++) {
                    int at = row * stride + 1 + 4 * col;
                    raw[at] = (byte) (r[4] >> 16);
                    raw[at + 1] = (byte) (r[4] >> 8);
                    raw[at + 2] = (byte) r[4];
                    raw[at + 3] = (byte) 0xFF;
                }
            }
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        while (!deflater.finished()) data.write(buffer, 0, deflater.deflate(buffer));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typed = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
        CRC32 crc = new CRC32();
        crc.update(typed);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typed);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
