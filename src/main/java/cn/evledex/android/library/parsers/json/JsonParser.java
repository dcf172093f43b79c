/*
 * Narrows Parser to JSON: the Object overload throws only JSONException, and a second overload
 * turns a JSONArray into a Group of the same element type.
 */
package cn.evledex.android.library.parsers.json;

import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.types.Group;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Json解析器接口
 * @param <T>
 */
public interface JsonParser<T extends DroidType> extends Parser<T> {
    public T parse(Object object) throws JSONException;

    public Group<T> parse(JSONArray jsonArray) throws JSONException;
}
