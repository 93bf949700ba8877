/*
 * Static helpers that join strings, numbers and objects into text, either by building a new String
 * or by appending to a StringBuilder the caller passes in. The StringBuilder variants change the
 * caller's builder, and most of them then return its whole contents, including any text it already
 * held.
 */
package app.text;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {

    /**
     * Returns (end - start) * t + scale, with scale as the offset; for example start 2, end 6, t
     * 0.5, scale 1 gives 3.
     */
    public static float lerp(float start, float end, float t, float scale) { return (end - start) * t + scale; }
    /**
     * The sum a + b + c wraps on int overflow before rotating, and Integer.rotateLeft uses only
     * the low five bits of d, so d = 33 rotates by 1.
     */
    public static int hashAndRotate(int a, int b, int c, int d) {
        return Integer.rotateLeft(a + b + c, d);
    }
    /**
     * Appends the parser's current position description and then idx to sb, and returns everything
     * sb now holds.
     */
    public static String appendPositionDescription(XmlPullParser xmlPullParser,
                                               StringBuilder sb, String idx) {
        sb.append(xmlPullParser.getPositionDescription());
        sb.append(idx);
      return sb.toString();
    }
    /**
     * A null input is appended as the text "null".
     */
    public static StringBuilder newBuilder(String input) { return new StringBuilder().append(input); }

    public static StringBuilder concatWithInt(String id, int param, String name) {
        return new StringBuilder().append(id).append(param).append(name);
    }

    public static void appendWithChar(StringBuilder stringBuilder,
                                     String s, char a, String input) {
        stringBuilder.append(s);
        stringBuilder.append(a);
        stringBuilder.append(input);
    }

    public static void appendFour(StringBuilder stringBuilder,
                                    String idx, String mName, String model, String last) {
        stringBuilder.append(idx);
        stringBuilder.append(mName);
        stringBuilder.append(model);
        stringBuilder.append(last);
    }

    /**
     * The appended text stays in the builder after the warning is logged with str as the tag.
     */
    public static void logAppend(StringBuilder stringBuilder,
                               String s, String eventType, String input, String str) {
       stringBuilder.append(s);
       stringBuilder.append(eventType);
       stringBuilder.append(input);
        Log.w(str, stringBuilder.toString());
    }



    /**
     * Uses the toString of the view, its adapter, layout manager and context, so a missing adapter
     * prints as "null".
     */
    public static String appendViewInfo(RecyclerView view, StringBuilder str){
        str.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return str.toString();
    }

    public static String concatInt(String a, int b) {
        return a + b;
    }

    public static String concatFragment(String str, Fragment currentFragment, String input) {
        return str + currentFragment + input;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String s, String input) {
        return a + s + input;
    }

    /**
     * Appends the int in decimal and then the suffix, and returns the builder's whole contents.
     */
    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
    public static String appendTwo(StringBuilder url, String spec, String suffix) {
        url.append(spec);
        url.append(suffix);
        return url.toString();
    }
    public static String appendThree(StringBuilder token, String url, String id, String requestToken) {
        token.append(url);
        token.append(id);
        token.append(requestToken);
        return token.toString();
    }
}
