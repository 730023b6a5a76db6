package example.news.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Small helpers of the replacement server: building and reading Gson trees, paging, error
 * answers, money and times (Asia/Shanghai).
 */
final class Json {
    private Json() {
    }

    /** A non-200 answer: its status and body (ErrorMsg and any data). */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        Fail(int status, JsonObject body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static Fail fail(int status, String msg) {
        return new Fail(status, o("ErrorMsg", msg));
    }

    /** The value, or 400 with msg when it is null. */
    static JsonObject existing(JsonObject value, String msg) {
        if (value == null) {
            throw fail(400, msg);
        }
        return value;
    }

    static String existingText(String value, String msg) {
        if (value.isEmpty()) {
            throw fail(400, msg);
        }
        return value;
    }

    /** One page of a list ({key: [...], Total: n}) from the call's offset and limit. */
    static JsonObject page(JsonArray all, Req r, String key) {
        return slice(all, r.i("offset"), r.i("limit"), key);
    }

    static JsonObject slice(JsonArray all, int offset, int limit, String key) {
        JsonArray part = new JsonArray();
        int end = limit <= 0 ? all.size() : Math.min(all.size(), offset + limit);
        for (int i = Math.max(0, offset); i < end; i++) {
            part.add(all.get(i));
        }
        return o(key, part, "Total", all.size());
    }

    /** An object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                obj.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                obj.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                obj.addProperty(k, (Boolean) v);
            } else if (v != null) {
                obj.addProperty(k, v.toString());
            }
        }
        return obj;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject obj = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                obj.add(k, src.get(k));
            }
        }
        return obj;
    }


    static int num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The object under key, or an empty one (not added) when missing. */
    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    /** The array under key, created empty when missing. */
    static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static JsonArray reversed(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) {
            r.add(a.get(i));
        }
        return r;
    }

    /** The int ids under key of a list of objects. */
    static JsonArray ids(JsonArray objects, String key) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : objects) {
            ids.add(num(e.getAsJsonObject(), key));
        }
        return ids;
    }

    static JsonPrimitive id(JsonObject a) {
        return id(a, "ArticleId");
    }

    static JsonPrimitive id(JsonObject o, String key) {
        return new JsonPrimitive(num(o, key));
    }

    /** Adds the value unless present; true when it was added. */
    static boolean addOnce(JsonArray a, Object value) {
        JsonPrimitive p = value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(value.toString());
        if (a.contains(p)) {
            return false;
        }
        a.add(p);
        return true;
    }

    /** Adds or removes an id; true when the list changed. */
    static boolean toggle(JsonArray a, int id, boolean add) {
        return add ? addOnce(a, id) : a.remove(new JsonPrimitive(id));
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(int cents) {
        return String.format("%s%d.%02d", cents < 0 ? "-" : "", Math.abs(cents) / 100, Math.abs(cents) % 100);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f;
    }

    static String time(long seconds) {
        return format("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    static String day(long seconds) {
        return format("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    static long parseTime(String text) {
        try {
            return format("yyyy-MM-dd HH:mm:ss").parse(text).getTime() / 1000;
        } catch (ParseException e) {
            return now();
        }
    }
}
