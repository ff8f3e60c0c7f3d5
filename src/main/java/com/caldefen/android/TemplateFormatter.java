/*
 * Fills a text template by replacing literal token strings with values, then replaces one fixed
 * date tag with the current date. A single lazily created instance holds a SimpleDateFormat built
 * from a decoded pattern in the English locale, and getInstance is the only way to obtain it
 * because the constructor is private. replaceTokens applies the map entries in the map's iteration
 * order, then the date tag, and returns an interned string.
 */
package com.caldefen.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TemplateFormatter {
    private static TemplateFormatter instance;
    private final SimpleDateFormat dateFormat;

    private TemplateFormatter() {
        this.dateFormat = new SimpleDateFormat(decode(""), Locale.ENGLISH);
    }
    /**
     * Because the method is synchronized, the instance is created only once even when several
     * threads make the first call at the same time.
     */
    public static synchronized TemplateFormatter getInstance() {
        if (instance == null) {
            instance = new TemplateFormatter();
        }
        return instance;
    }
    public final String replaceTokens(final String template, final Map<String, String> tokens) {
        if (template == null) {
            throw new IllegalArgumentException(decode(""));
        }

        // A null map returns the template untouched, so the date tag is not substituted in this
        // case.
        if (tokens == null) {
            return template;
        }

        String result = template;
        // Replacements run one after another, so a value inserted by an earlier entry can itself
        // be replaced by a later entry whose key it contains.
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            try {
                String tagName = entry.getKey();
                String replaceWith = entry.getValue();
                new StringBuilder(decode(""));
                decode("");
                // Pattern.quote and Matcher.quoteReplacement make the key and value literal: with
                // key "$x" and value "a\b", every "$x" becomes "a\b" with no regex meaning. An
                // entry whose replacement fails, for example one with a null key or value, is
                // skipped by the catch, and the loop goes on.
                result = result.replaceAll(Pattern.quote(tagName), Matcher.quoteReplacement(replaceWith));
            } catch (Exception e) {
                e.getMessage();
            }
        }

        String date = this.dateFormat.format(new Date()).intern();
        // The date tag is replaced only after all map entries, so a token value that contains the
        // tag also receives the date.
        result = result.replaceAll(Pattern.quote(decode("")), date);

        return result.intern();
    }


    private static long[] constants = new long[4];
    static {
        constants[0] = 805851105L;
        constants[1] = 558349376L;
        constants[2] = 1335117788L;
        constants[3] = 1327547922L;
    }

    // Decodes an obfuscated string literal.
    public static String decode(String s) {
        StringBuilder builder = new StringBuilder();
        long seed;
        int notIndex;
        for (int index = (int) constants[0] ^ 0x30084fe1; index < s.length(); index = index + ((int) seed ^ 0x4f9447dd)
                + ((int) seed ^ 0x4f9447dd) + (~((int) seed ^ 0x4f9447dd) | notIndex) + (((int) seed ^ 0x4f9447dd) + index
                - (((int) seed ^ 0x4f9447dd) + index + ((int) seed ^ 0x4f9447dd) + (~((int) seed ^ 0x4f9447dd) | notIndex)))) {
            char valueOfC = s.charAt(index);
            long shift = constants[1];
            long offset = constants[2];
            int inverted = ~valueOfC;
            builder.append((char) (com.huawei.hms.aaid.utils.a_2.c(valueOfC + ((int) shift ^ 0x2147ed73)
                    + ((int) offset ^ 0x4f9447dd), ~((int) shift ^ 0x2147ed73) | inverted, ((int) shift ^ 0x2147ed73) + valueOfC,
                    ((int) shift ^ 0x2147ed73) + valueOfC + ((int) offset ^ 0x4f9447dd) + (~((int) shift ^ 0x2147ed73) | inverted))
                    ^ index % ((int) constants[3] ^ 0x4f2039ed)));
            seed = constants[2];
            notIndex = ~index;
        }
        return builder.toString();
    }
}
