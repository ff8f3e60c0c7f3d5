/*
 * Wraps one shared Gson instance, built in the static initializer with a custom deserializer for
 * VGTextViewStyle. The toJson and fromJson methods pass their work to that instance. The
 * Collection overload serializes against the collection's runtime class and maps null to JSON
 * null. measureJson writes a ScanResult2, or JSON null, into CountingOutputStream, which discards
 * the bytes and only counts them. This gives the UTF-8 size without building the string.
 */
package com.caldefen.android;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.caldefen.android.internal.vguard.fullscreendialog.models.VGTextViewStyle;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Json utility class to help serialize objects / classes to json string and parse them back.
 * It also has json content length measure method based on input data.
 *
 */
public final class JsonUtil {
    private JsonUtil() {}

    private static final Gson gson;
    private static long[] keys = new long[6];
    static {
        keys[0] = 405331285L;
        keys[1] = 1787189910L;
        keys[2] = 1883159497L;
        keys[3] = 1734147031L;
        keys[4] = 1723005659L;
        keys[5] = 408908468L;
        // The adapter has to be registered before create(), because a built Gson cannot take more
        // adapters.
        VGTextViewStyleDeserializer deserializer = new VGTextViewStyleDeserializer();
        gson = new GsonBuilder().registerTypeAdapter(VGTextViewStyle.class, deserializer).create();
    }

    public static <T> String toJson(T object) {
        return gson.toJson(object);
    }

    /**
     * A Collection argument selects this overload over toJson(T). Serializing against
     * collection.getClass(), for example ArrayList, avoids needing the erased generic element
     * type.
     */
    public static <T> String toJson(Collection<T> collection) {
        Gson gs = gson;
        JsonElement jsonElement;
        // A null collection produces the text "null" instead of throwing.
        if (collection == null) {
            jsonElement = JsonNull.INSTANCE;
        } else {
            Class<?> actualType = collection.getClass();
            jsonElement = gs.toJsonTree(collection, actualType);
        }
        return jsonElement.toString();
    }

    public static <T> T fromJson(String jsonString, Type valueType)
            throws JsonSyntaxException {
        Gson gs = gson;
        // The cast to T is unchecked. If valueType and T disagree, the failure shows up as a
        // ClassCastException at the caller's assignment. Malformed input throws
        // JsonSyntaxException.
        return (T) gs.fromJson(jsonString, valueType);
    }

    /**
     * Measure the json length in bytes.
     *
     * @param scanResult The object to be measured.
     * @return long Returns the length of the object in number of bytes.
     */
    public static long measureJson(ScanResult2 scanResult) throws IOException {
        CountingOutputStream countingOutputStream = new CountingOutputStream();

        // Closing the writer flushes OutputStreamWriter's buffered encoder output into the counter
        // before count is read. Without the close, the total could come out short.
        try (Writer writer = new OutputStreamWriter(countingOutputStream, StandardCharsets.UTF_8)) {
            Gson gs = gson;
            if (scanResult != null) {
                try {
                    gs.toJson(scanResult, ScanResult2.class, gs.newJsonWriter(writer));
                } catch (IOException e) {
                    // The IOException is rethrown as the unchecked JsonIOException, so it escapes
                    // past the method's declared IOException.
                    throw new JsonIOException(e);
                }
            } else {
                try {
                    gs.toJson(JsonNull.INSTANCE, gs.newJsonWriter(writer));
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
            }
        }

        // The count is in bytes, not characters: an "é" in the serialized output adds two.
        return countingOutputStream.count;
    }

    public static final class CountingOutputStream extends OutputStream {
        private static long[] keys = new long[6];
        static {
            keys[0] = 854983964L;
            keys[1] = 723256440L;
            keys[2] = 991812961L;
            keys[3] = 880061908L;
            keys[4] = 557191826L;
            keys[5] = 2085469038L;
        }
        /**
         * measureJson reads this field directly after serializing, since it is package-private.
         */
        long count;

        @Override
        public final void write(byte[] b, int off, int len) {
            // Only len is added; off and the array contents are ignored, because nothing is
            // stored.
            count += len;
        }

        @Override
        public final void write(int oneByte) {
            ++count;
        }
    }
}
