/*
 * Turns a two-letter uppercase country code into a flag emoji by shifting each letter onto the
 * Unicode regional indicator range.
 */
package app.barcode;

/**
 * 国家旗帜表情
 */
public class FlagEmoji {
    /**
     * 请注意，您可以将国家代码转换为旗帜表情符号，国家代码必须仅包含2个Unicode代码点。
     *
     * @param countryCode 两位大写国家代码
     * @return 旗帜表情
     */
    public static String toFlagEmoji(String countryCode) {
        // For example, 'U' is 0x55, so 0x55 - 0x41 + 0x1F1E6 = 0x1F1FA. A string shorter than two
        // characters throws.
        int first = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int second = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(first)) + new String(Character.toChars(second));
    }
}
