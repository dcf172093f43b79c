/*
 * Base for JSON parsers that handle single values only: the array overload always throws
 * JSONException, so a subclass overrides it to accept arrays.
 */
package cn.evledex.android.library.parsers.json;

import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.types.Group;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Json解析抽象类
 * @param <T>
 */
public abstract class AbstractJsonParser<T extends DroidType> implements JsonParser<T> {

    public Group<T> parse(JSONArray jsonArray) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }
}
