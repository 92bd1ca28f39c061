/*
 * Tests for ConvertEncoding that encode known text in a legacy charset, hand the bytes to its
 * conversion methods and compare the result with the original text or its UTF-8 bytes. Each test
 * builds its own input, so they share no state. The main test also redirects System.out and
 * restores it.
 */
package com.cyrarex.charset.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertEncodingTest {

    /**
     * Includes œ, which windows-1252 encodes but ISO-8859-1 lacks, so a round trip only succeeds
     * if decoding uses a charset that covers it.
     */
    private static final String FRENCH = "Déjà l'été s'achève : les élèves français préfèrent "
            + "la forêt à la mer. Le cœur a ses raisons que la raison ne connaît point.";
    private static final String JAPANESE = "日本語の文章を正しく判定するためには、"
            + "ある程度の長さが必要です。今日は天気がとても良いので、公園へ散歩に行きました。";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Turns text into the bytes a file in that charset would hold, as an in-memory stream.
     */
    private static InputStream stream(String text, String charset) {
        return new ByteArrayInputStream(text.getBytes(Charset.forName(charset)));
    }

    @Test
    public void convertStreamToStringDecodesLegacyEncodings() throws IOException {
        assertEquals(FRENCH, ConvertEncoding.convertStreamToString(stream(FRENCH, "windows-1252")));
        assertEquals(JAPANESE, ConvertEncoding.convertStreamToString(stream(JAPANESE, "Shift_JIS")));
    }

    @Test
    public void convertStreamReturnsUtf8Bytes() throws IOException {
        assertArrayEquals(FRENCH.getBytes(StandardCharsets.UTF_8),
                ConvertEncoding.toByteArrayUsingJava(ConvertEncoding.convertStream(stream(FRENCH, "windows-1252"))));
        assertArrayEquals(JAPANESE.getBytes(StandardCharsets.UTF_8),
                ConvertEncoding.toByteArrayUsingJava(ConvertEncoding.convertStream(stream(JAPANESE, "Shift_JIS"))));
    }

    @Test
    public void undetectedStreamFallsBackToPlainDecoding() throws IOException {
        // Empty and pure-ASCII input are expected to come back unchanged.
        assertEquals("", ConvertEncoding.convertStreamToString(stream("", "UTF-8")));
        assertEquals("plain ascii text", ConvertEncoding.convertStreamToString(stream("plain ascii text", "US-ASCII")));
    }

    @Test
    public void convertStringDecodesByDetectedCharset() {
        assertEquals(FRENCH, ConvertEncoding.convertString(FRENCH));
        assertEquals("plain ascii text", ConvertEncoding.convertString("plain ascii text"));
        // ISO-2022-JP output is 7-bit, so reading it as US-ASCII keeps one char per byte, escape
        // sequences included; convertString must recover the Japanese text from that string.
        String iso2022 = new String(JAPANESE.getBytes(Charset.forName("ISO-2022-JP")), StandardCharsets.US_ASCII);
        assertEquals(JAPANESE, ConvertEncoding.convertString(iso2022));
    }

    @Test
    public void toByteArrayReadsEveryByte() throws IOException {
        // Covers all 256 byte values; 128 to 255 become negative bytes, so a reader that mistakes
        // 0xFF (-1) for end of stream would fail.
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        assertArrayEquals(all, ConvertEncoding.toByteArrayUsingCommons(new ByteArrayInputStream(all)));
        assertArrayEquals(all, ConvertEncoding.toByteArrayUsingJava(new ByteArrayInputStream(all)));
    }

    @Test
    public void mainPrintsTextOfFileNamedByArgument() throws IOException {
        File file = folder.newFile("sample.txt");
        Files.write(file.toPath(), FRENCH.getBytes(Charset.forName("windows-1252")));
        File missing = new File(folder.getRoot(), "missing.txt");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream original = System.out;
        // Captures output as UTF-8 so the accented characters survive the toString("UTF-8")
        // comparison below.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            ConvertEncoding.main(new String[] {file.getPath()});
            // The missing file is expected neither to throw nor to print anything, since only one
            // line is asserted.
            ConvertEncoding.main(new String[] {missing.getPath()});
        } finally {
            // Restored in finally so later tests do not write into this buffer.
            System.setOut(original);
        }
        assertEquals(FRENCH + System.lineSeparator(), out.toString("UTF-8"));
    }
}
