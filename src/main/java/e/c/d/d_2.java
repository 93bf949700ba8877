package e.c.d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of a server request. toString gives them as JSON text.
 */
public class d_2 extends JSONObject {

    public void e(String key, String value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void c(String key, int value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
