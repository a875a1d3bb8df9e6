/*
 * Parses JSON into a class with one shared Gson instance. Empty input and Gson parse errors,
 * including malformed syntax, become ZYException.
 */
package cn.ixvaren.android.utils.gson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

public class GsonParseUtil {

    private static final Gson gson = new Gson();

    public static <T> T parse(String json, Class<T> clazz) throws ZYException {
        if (StringUtil.isEmpty(json)) {
            throw new ZYException("empty json");
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new ZYException(e);
        }
    }
}
