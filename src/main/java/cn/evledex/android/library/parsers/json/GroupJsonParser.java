/*
 * Builds a Group by handing each element of JSON arrays to a sub-parser. Given an object, every
 * key must map to an array, and the elements of all of them are merged into one Group; given an
 * array, its elements are parsed directly. Array elements go to the sub-parser's array overload
 * and all other elements to its object overload, and null results are dropped.
 */
package cn.evledex.android.library.parsers.json;

import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.types.Group;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJsonParser extends AbstractJsonParser<Group> {
    private JsonParser<? extends DroidType> mSubParser;

    public GroupJsonParser(JsonParser<? extends DroidType> parser) {
        mSubParser = parser;
    }

    /**
     * Any key with a non-array value aborts the whole parse, for example {"a":[...],"b":5} throws
     * after the first key's items were added.
     */
    public Group<DroidType> parse(Object object) throws JSONException {
        JSONObject jsonObject = (JSONObject) object;
        Group<DroidType> dataGroup = new Group<DroidType>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object subObject = jsonObject.get(key);
            if (subObject instanceof JSONArray) {
                parse(dataGroup, (JSONArray) subObject);
            } else {
                throw new JSONException("Could not parse data.");
            }
        }
        return dataGroup;
    }

    /**
     * Same element loop as the object path, but with no key check, so an empty array yields an
     * empty Group.
     */
    public Group parse(JSONArray jsonArray) throws JSONException {
        Group<DroidType> dataGroup = new Group<DroidType>();
        parse(dataGroup, jsonArray);
        return dataGroup;
    }

    private void parse(Group group, JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            Object object = jsonArray.get(i);
            DroidType item;
            // Any element that is not a JSONArray is cast to JSONObject, so a string or number
            // element throws ClassCastException.
            if (object instanceof JSONArray) {
                item = mSubParser.parse((JSONArray) object);
            } else {
                item = mSubParser.parse((JSONObject) object);
            }
            // Skipping null items keeps the Group free of nulls when the sub-parser rejects an
            // element.
            if (item != null) {
                group.add(item);
            }
        }
    }
}
