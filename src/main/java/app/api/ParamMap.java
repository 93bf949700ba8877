package app.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of a server request. toString gives them as JSON text.
 */
public class ParamMap extends JSONObject {

    public void addString(String key, String value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addNumber(String key, int value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
