/*
 * Replacement for the courier backend that the app talks to at UrlFactory.BASE_URL; this file holds
 * its lenient JSON helpers (Gson only).
 *
 * The app writes its keys by hand and not always with the same case ("DriverID" in one request,
 * "DriverId" in the next), so every read matches key names case-insensitively and accepts numbers
 * written as text ("12") and text written as numbers.
 */
package backend;

import com.google.gson.*;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.*;

final class Json {
    private Json() {
    }

    /** A request the server understood but refuses; answered as {"status": false, "message": ...}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ApiError(String message) {
            super(message);
        }
    }

    private static final TypeAdapter<JsonElement> ELEMENTS = new Gson().getAdapter(JsonElement.class);

    /** Parses strictly: no comments, no unquoted text, nothing after the value. */
    static JsonElement parseStrict(String text) throws IOException {
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setLenient(false);
        JsonElement value = ELEMENTS.read(reader);
        if (reader.peek() != JsonToken.END_DOCUMENT) throw new JsonParseException("text after the JSON value");
        return value;
    }

    // ---------------------------------------------------------------- reading

    /** The value of the first of the names present (any case); null when absent or JSON null. */
    static JsonElement get(JsonObject o, String... names) {
        if (o == null) return null;
        for (String name : names) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) return e.getValue();
            }
        }
        return null;
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    /** Text of a single value, or null when absent. */
    static String str(JsonObject o, String... names) {
        JsonElement e = get(o, names);
        if (e == null) return null;
        if (!e.isJsonPrimitive()) throw new ApiError(names[0] + " must be a single value.");
        return e.getAsString();
    }

    static <T> T or(T value, T fallback) { return value == null ? fallback : value; }
    static String strOr(JsonObject o, String fallback, String... names) { return or(str(o, names), fallback); }

    static String reqStr(JsonObject o, String... names) {
        String s = str(o, names);
        if (blank(s)) throw new ApiError(names[0] + " is missing.");
        return s.trim();
    }

    /** A whole number written as a number or as text; null when absent or empty. */
    static Long optLong(JsonObject o, String... names) {
        String s = str(o, names);
        if (blank(s)) return null;
        try {
            return new java.math.BigDecimal(s.trim()).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new ApiError(names[0] + " must be a whole number, not \"" + s + "\".");
        }
    }

    static Integer optInt(JsonObject o, String... names) {
        Long l = optLong(o, names);
        if (l != null && l != l.intValue()) throw new ApiError(names[0] + " is out of range.");
        return l == null ? null : l.intValue();
    }

    static int reqInt(JsonObject o, String... names) {
        Integer i = optInt(o, names);
        if (i == null) throw new ApiError(names[0] + " is missing.");
        return i;
    }

    static int intOr(JsonObject o, int fallback, String... names) { return or(optInt(o, names), fallback); }

    static Double optDouble(JsonObject o, String... names) {
        String s = str(o, names);
        if (blank(s)) return null;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(names[0] + " must be a number, not \"" + s + "\".");
        }
    }

    /** true/false written as a boolean, as text or as 1/0; null when absent. */
    static Boolean optBool(JsonObject o, String... names) {
        String s = str(o, names);
        if (blank(s)) return null;
        s = s.trim();
        if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
        if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
        throw new ApiError(names[0] + " must be true or false, not \"" + s + "\".");
    }

    static boolean boolOr(JsonObject o, boolean fallback, String... names) { return or(optBool(o, names), fallback); }

    /**
     * An array; also takes the array written as text (the app sends "Box": "[]" for begin and
     * finish) and a single value as a one-element array. Null when absent.
     */
    static JsonArray arr(JsonObject o, String... names) {
        JsonElement e = get(o, names);
        if (e == null || e.isJsonArray()) return e == null ? null : e.getAsJsonArray();
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().trim();
            if (s.isEmpty()) return new JsonArray();
            try {
                if (s.startsWith("[")) return parseStrict(s).getAsJsonArray();
            } catch (Exception ex) {
                throw new ApiError(names[0] + " is not a valid JSON array.");
            }
        }
        JsonArray single = new JsonArray();
        single.add(e);
        return single;
    }

    /** The objects of an array (anything else in it is refused). */
    static List<JsonObject> objects(JsonArray a, String what) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a == null ? new JsonArray() : a) {
            if (!e.isJsonObject()) throw new ApiError("Every entry of " + what + " must be a JSON object.");
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The whole numbers of an array (numbers or numeric text). */
    static List<Integer> ints(JsonArray a, String what) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : a == null ? new JsonArray() : a) {
            JsonObject holder = new JsonObject();
            holder.add(what, e);
            out.add(reqInt(holder, what));
        }
        return out;
    }

    // ---------------------------------------------------------------- building

    /** An object from alternating keys and values; values go through {@link #el}. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], el(keysAndValues[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), el(e.getValue()));
            return o;
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }
}
