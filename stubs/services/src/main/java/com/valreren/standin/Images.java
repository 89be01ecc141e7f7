// Stand-in for image.tmdb.org: every image path (/t/p/{size}/{file}) answers with a PNG of one solid colour taken
// from the file name, so posters tell apart, shaped by the size the path asks for (w92..w1280, h632, original).
package com.valreren.standin;

import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images implements StandInServices.Service {
    @Override public Response handle(Request request) throws IOException {
        String[] p = request.path().replaceAll("^/+", "").split("/");
        if (p.length != 4 || !p[0].equals("t") || !p[1].equals("p") || !p[3].matches("[^.]+\\.(png|jpg)")) return null;
        String size = p[2];
        Integer n = size.matches("[wh]\\d+") ? Integer.valueOf(size.substring(1)) : null;
        // a quarter of the asked size, kept small: posters and profiles 2:3, backdrops and stills (file names
        // starting with b or s in the data file) 16:9
        boolean wide = p[3].startsWith("b") || p[3].startsWith("s");
        int w, h;
        if (size.startsWith("h") && n != null) { h = n / 4; w = h * 16 / 9; }
        else { w = Math.min(n == null ? 1280 : n, 1280) / 4; h = wide ? w * 9 / 16 : w * 3 / 2; }
        float hue = (p[3].hashCode() & 0x7fffffff) % 360 / 360f;
        // Any file name gets an image here, and a .jpg path still gets a PNG sent as image/png,
        // unlike image.tmdb.org, which serves the stored JPEG and answers 404 for a file it does
        // not hold.
        return new Response(200, "image/png", png(Math.max(w, 8), Math.max(h, 8), Color.HSBtoRGB(hue, 0.55f, 0.75f)));
    }

    /** A solid w x h RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb; }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) { for (int y = 0; y < h; y++) z.write(row); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w); i.writeInt(h); i.write(new byte[] {8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        d.writeInt(body.length);
        byte[] typed = new byte[4 + body.length];
        System.arraycopy(type.getBytes(), 0, typed, 0, 4);
        System.arraycopy(body, 0, typed, 4, body.length);
        d.write(typed);
        CRC32 crc = new CRC32();
        crc.update(typed);
        d.writeInt((int) crc.getValue());
    }
}
