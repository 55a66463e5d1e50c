/*
 * Scans the text with one case-insensitive regular expression rather than parsing the DOM,
 * returning each matched img src value in document order and an empty list for null.
 */
package com.dorroro.xyx.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * html 文本处理
 */
public class HtmlUtil {

    /**
     * The three alternatives capture a double-quoted, single-quoted or unquoted value into groups
     * 1, 2 or 3, and the lazy [^>]*? keeps the match inside one tag.
     */
    private static final Pattern IMG_SRC = Pattern.compile(
            "<img\\b[^>]*?\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

    /**
     * 按出现顺序取出 html 中所有 img 标签的 src
     */
    public static List<String> getImgSrc(String html) {
        List<String> list = new ArrayList<String>();
        if (html == null) {
            return list;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            // One group is filled per match; for example, <IMG SRC='a.png'> fills group 2 and
            // gives a.png, and src="" gives an empty string.
            String src = matcher.group(1) != null ? matcher.group(1)
                    : matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
            list.add(src);
        }
        return list;
    }
}
