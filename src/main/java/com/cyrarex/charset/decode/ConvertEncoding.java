/*
 * Detects the character encoding of raw bytes with UniversalDetector and turns them into Java
 * text. The stream methods read all input into memory, feed the whole buffer to the detector, call
 * dataEnd, then pass the detected name to decode. decode falls back to the platform default
 * charset when no decoder applies. convertStream re-encodes the result as UTF-8 bytes, while
 * convertString works from the string's own bytes.
 */
package com.cyrarex.charset.decode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.mozilla.universalchardet.UniversalDetector;

public class ConvertEncoding {

    /**
     * Prints the decoded text of the file named by the first argument, or of a fixed default path;
     * any failure is logged at SEVERE instead of propagating.
     */
    public static void main(String[] args) throws FileNotFoundException, IOException {
        String path = args.length > 0 ? args[0] : "/home/sampleuser/pokemon.txt";
        try (FileInputStream stream = new FileInputStream(path)) {
            System.out.println(convertStreamToString(stream));
        } catch (Exception ex) {
            Logger.getLogger(ConvertEncoding.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public static String convertString(String data) {
        String result = "";
        // getBytes uses the platform default charset, so detection runs on those bytes.
        byte[] buf = data.getBytes();
        UniversalDetector detector = new UniversalDetector(null);
        int count = 0;
        while (buf.length > 0 && !detector.isDone()) {
            {
                // The counter allows one pass at most: the whole buffer goes to handleData once,
                // and a second iteration breaks out.
                count++;
                if (count > 1) {
                    break;
                }
            }

            detector.handleData(buf, 0, buf.length);
        }
        // dataEnd lets the detector settle on a result; getDetectedCharset gives null when none
        // was found.
        detector.dataEnd();
        String encoding = detector.getDetectedCharset();
        if (encoding == null) {
            // Undetected input is read as ISO-8859-1, which maps every byte to one character.
            encoding = "ISO-8859-1";
        }
        try {
            // On an unsupported charset name the text is returned as it was.
            result = new String(buf, encoding);
        } catch (UnsupportedEncodingException ex) {
            result = data;
        }
        return result;
    }

    public static InputStream convertStream(InputStream input) throws IOException {

        byte[] buf = toByteArrayUsingCommons(input);
        if (buf == null) {
            throw new IOException("Read File Error");
        }
        UniversalDetector detector = new UniversalDetector(null);
        int count = 0;
        while (buf.length > 0 && !detector.isDone()) {
            {
                count++;
                if (count > 1) {
                    break;
                }
            }

            detector.handleData(buf, 0, buf.length);
        }
        detector.dataEnd();

        // Get the detected encoding
        String encoding = detector.getDetectedCharset();
        // Callers get UTF-8 bytes whatever the source encoding was.
        return new ByteArrayInputStream(decode(buf, encoding).getBytes("UTF-8"));
    }

    public static String convertStreamToString(InputStream input) throws IOException {

        byte[] buf = toByteArrayUsingCommons(input);
        if (buf == null) {
            throw new IOException("Read File Error");
        }
        UniversalDetector detector = new UniversalDetector(null);
        int count = 0;
        // Empty input skips the loop, detection yields null, and decode returns an empty string.
        while (buf.length > 0 && !detector.isDone()) {
            {
                count++;
                if (count > 1) {
                    break;
                }
            }

            detector.handleData(buf, 0, buf.length);
        }
        detector.dataEnd();

        // Get the detected encoding
        String encoding = detector.getDetectedCharset();

        String result = decode(buf, encoding);
        return result;
    }

    private static String decode(byte[] bytes, String encoding) throws IOException {
        CharBuffer data = null;
        String content = "";
        try {
            // For a null or unknown name, get returns null, so the chained call throws and data
            // stays null. Malformed input makes the default decoder throw, which takes the same
            // path.
            data = Charset.availableCharsets().get(encoding).newDecoder().decode(ByteBuffer.wrap(bytes));
            content = data.toString();
        } catch (Exception ex) {

        }
        // Fall back to the platform default charset when decoding failed
        if (data == null) {
            content = new String(bytes);
        }

        return content;
    }

    public static byte[] toByteArrayUsingCommons(InputStream is) throws IOException {
        // Reads the stream to its end without closing it.
        return IOUtils.toByteArray(is);
    }

    public static byte[] toByteArrayUsingJava(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Copies one byte per read call until read returns -1; empty input gives an empty array.
        int reads = is.read();
        while (reads != -1) {
            baos.write(reads);
            reads = is.read();
        }
        return baos.toByteArray();
    }

}
