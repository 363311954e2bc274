package com.pelralia.coldchain.hiron.ui.activity.scan;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts a product code from scanned multi-line label text.
 */
public class ProductInfoParser {
    /**
     * Index-aligned pairs: manufacturers[i] maps to codePrefixes[i], and purchaseTypes[i] maps to
     * suffixes[i].
     */
    private static String[] manufacturers = new String[]{"澳柯玛", "海容", "海尔"};
    private static String[] codePrefixes = new String[]{"AKM", "HR", "HE"};
    private static String[] purchaseTypes = new String[]{"公投", "自购"};
    private static String[] suffixes = new String[]{"GT", "ZG"};

    /**
     * Returns 1 if a line of targetText starts with one of the rules and gives a code (the same
     * test parseProductCode makes), otherwise -1. A null list or an empty target gives -1.
     */
    public static int matchesAny(String targetText, List<String> scanRules) {
        return scanRules == null || TextUtils.isEmpty(parseProductCode(targetText, scanRules)) ? -1 : 1;
    }

    public static String parseProductCode(String targetText, List<String> scanRules) {
        if (TextUtils.isEmpty(targetText)) {
            return null;
        }

        // Any carriage return left on a line is removed by stripWhitespace below.
        String[] texts = targetText.replace("\\r", "").split("\\n");
        int code = -1;
        String newCode = "";
        // Both indexes default to 0 when no label line or known name is found.
        int manufacturerIndex = 0;
        int purchaseIndex = 0;
        for (int i = 0, l = texts.length; i < l; i++) {
            String text = stripWhitespace(texts[i]);
            // 去掉不可打印的字符
            text = text.replaceAll("\\p{C}", "");
            text = text.trim();
            for (String rule : scanRules) {
                if (text.startsWith(rule)) {
                    // Skips the rule plus one separator character. For example, rule "SN" with
                    // line "SN:2015123" gives "2015123", and a bare "SN" gives "". A later
                    // matching line overwrites an earlier one.
                    newCode = text.substring(Math.min(rule.length() + 1, text.length()));
                    // 2015开头的纯数字编号需要加上厂商和资产属性前缀
                    code = Pattern.matches("^2015[0-9]+$", newCode) ? 1 : -1;

                    break;
                }
            }

            if (text.startsWith("生产厂商")) {
                // Drops the four-character label and one separator. For example, "生产厂商:海尔" leaves
                // "海尔", which gives index 2. A bare label leaves "" and keeps the default index.
                text = text.substring(Math.min(5, text.length()));
                for (int j = 0; j < manufacturers.length; j++) {
                    if (text.contains(manufacturers[j])) {
                        manufacturerIndex = j;
                        break;
                    }
                }
            } else if (text.startsWith("资产属性")) {
                text = text.substring(Math.min(5, text.length()));
                for (int j = 0; j < purchaseTypes.length; j++) {
                    if (text.contains(purchaseTypes[j])) {
                        purchaseIndex = j;
                        break;
                    }
                }
            }
        }

        if (code > 0) {
            // For example, 海尔 and 自购 with "20151234" give "HEZG20151234".
            return codePrefixes[manufacturerIndex] + suffixes[purchaseIndex] + newCode;
        }

        // Returns "" when no line starts with a rule.
        return newCode;
    }

    /**
     * Removes all whitespace, including inner spaces, and returns "" for null or empty input.
     */
    public static String stripWhitespace(String text) {
        if (!TextUtils.isEmpty(text)) {
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(text);
            return matcher.replaceAll("");
        }

        return "";
    }
}
