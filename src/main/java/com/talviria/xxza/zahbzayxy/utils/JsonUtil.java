/*
 * Holds one shared Gson and one shared JsonParser so callers reuse the same instances instead of
 * building new ones.
 */
package com.talviria.xxza.zahbzayxy.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class JsonUtil {

    private static final Gson gson = new Gson();
    private static final JsonParser parser = new JsonParser();

    public static Gson getGson() {
        return gson;
    }

    public static JsonParser getParser() {
        return parser;
    }
}
