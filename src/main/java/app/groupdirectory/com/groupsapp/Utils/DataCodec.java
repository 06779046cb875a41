/*
 * Turns text into URL-safe, unwrapped Base64 of its UTF-8 bytes and back again; decode undoes
 * encode only because both use the same FLAGS.
 */
package app.groupdirectory.com.groupsapp.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The directory protocol's encoding of the "data=" field and of the replies: URL-safe Base64 of
 * the UTF-8 text, without line breaks, so that it survives a form body.
 */
public class DataCodec {

    /**
     * URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line breaks;
     * padding is kept, so "hi" encodes to "aGk=".
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String decode(String data) {
        return new String(Base64.decode(data, FLAGS), StandardCharsets.UTF_8);
    }
}
