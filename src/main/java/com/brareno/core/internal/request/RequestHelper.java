package com.brareno.core.internal.request;

import android.net.Uri;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestHelper {
    /**
     * The class excludes braces and slashes, so nested braces or "{a/b}" are not variables and a
     * name never spans path segments.
     */
    private static final Pattern PATH_VARIABLE = Pattern.compile("\\{([^{}/]+)\\}");

    private RequestHelper() {
    }

    /**
     * Replaces each {name} in the raw url by the value of the param of that name, and removes that
     * param from the map, so it is not sent again as a request parameter. E.g. "/member/{id}" with
     * {id=7, a=b} gives "/member/7" and leaves {a=b}.<br/>
     * A null value gives an empty string. A variable without a param stays as it is.
     *
     * @param rawUrl the url or path holding the variables
     * @param params the request parameters; may be null
     * @param encode true to URL-encode each value (a space gives %20, a slash %2F)
     * @return the url with its variables filled in
     */
    public static String setPathVariables(String rawUrl, Map<String, ? super Object> params, boolean encode) {
        if (rawUrl == null || params == null || params.isEmpty())
            return rawUrl;

        Matcher matcher = PATH_VARIABLE.matcher(rawUrl);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            if (!params.containsKey(name)) {
                // An unknown variable is written back as found; quoteReplacement keeps a literal
                // "$" or "\" from being read as a group reference.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group()));
                continue;
            }
            // The caller's map is changed. A second {name} of the same name then finds no param
            // and stays as it is.
            Object value = params.remove(name);
            String str = value == null ? "" : value.toString();
            if (encode)
                str = Uri.encode(str);
            // Quoted for the same reason: a value holding "$" would otherwise break
            // appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(str));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
