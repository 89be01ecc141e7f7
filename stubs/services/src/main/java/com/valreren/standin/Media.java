// Stand-in for the media files the streams point at (media.example, the direct URLs of the stream stand-ins):
// /v/{name}.wav answers with a WAV (16-bit mono PCM, 8 kHz) made here: a tone whose pitch and length (20 to 79 s)
// come from the name, so each stream sounds and lasts its own. A Range header (bytes=a- or bytes=a-b) answers 206
// with that part, as a media server does for a player seeking or resuming; HEAD answers the headers alone.
package com.valreren.standin;

import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Media implements StandInServices.Service {
    static final String HOST = "media.example";
    private static final int RATE = 8000;
    private static final Pattern PATH = Pattern.compile("/v/([A-Za-z0-9._:-]+)\\.wav");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    @Override public Response handle(Request request) {
        Matcher m = PATH.matcher(request.path());
        if (!m.matches()) return null;
        byte[] wav = wav(m.group(1));
        String range = request.headers().get("range");
        Matcher r = range == null ? null : RANGE.matcher(range.trim());
        // A suffix range such as bytes=-500, or a list of ranges, does not match the pattern and
        // gets the whole file with 200, where media servers usually answer a suffix range with 206
        // and the last bytes.
        if (r == null || !r.matches()) return new Response(200, "audio/wav", head(request, wav), Map.of("Accept-Ranges", "bytes"));
        long from = Long.parseLong(r.group(1)), to = r.group(2).isEmpty() ? wav.length - 1 : Math.min(Long.parseLong(r.group(2)), wav.length - 1);
        if (from >= wav.length || from > to)
            return new Response(416, "text/plain", new byte[0], Map.of("Content-Range", "bytes */" + wav.length));
        return new Response(206, "audio/wav", head(request, Arrays.copyOfRange(wav, (int) from, (int) to + 1)),
                Map.of("Accept-Ranges", "bytes", "Content-Range", "bytes " + from + "-" + to + "/" + wav.length));
    }

    /** HEAD: no body (the length header then says nothing of the file). */
    private static byte[] head(Request request, byte[] body) { return request.method().equals("HEAD") ? new byte[0] : body; }

    /** The file for [name]: its hash picks the tone (220 to 880 Hz) and the length (20 to 79 s). */
    static byte[] wav(String name) {
        int h = name.hashCode() & 0x7fffffff, seconds = 20 + h % 60;
        double hz = 220 + (h / 60) % 661;
        int samples = RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(2 * samples);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / RATE) * 6000));
        return b.array();
    }
}
