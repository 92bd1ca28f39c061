package com.cyrarex.charset.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ConvertEncodingTest {

    private static final String FRENCH = "Déjà l'été s'achève : les élèves français préfèrent "
            + "la forêt à la mer. Le cœur a ses raisons que la raison ne connaît point.";
    private static final String JAPANESE = "日本語の文章を正しく判定するためには、"
            + "ある程度の長さが必要です。今日は天気がとても良いので、公園へ散歩に行きました。";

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
        assertEquals("", ConvertEncoding.convertStreamToString(stream("", "UTF-8")));
        assertEquals("plain ascii text", ConvertEncoding.convertStreamToString(stream("plain ascii text", "US-ASCII")));
    }

    @Test
    public void convertStringKeepsUtf8AndAsciiText() {
        assertEquals(FRENCH, ConvertEncoding.convertString(FRENCH));
        assertEquals("plain ascii text", ConvertEncoding.convertString("plain ascii text"));
    }

    @Test
    public void toByteArrayReadsEveryByte() throws IOException {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        assertArrayEquals(all, ConvertEncoding.toByteArrayUsingCommons(new ByteArrayInputStream(all)));
        assertArrayEquals(all, ConvertEncoding.toByteArrayUsingJava(new ByteArrayInputStream(all)));
    }
}
