// Stand-in for the platform host's string helper.
package kd.bos.util;

public class StringUtils {

    public static boolean isNumeric(String text) {
        return text != null && !text.isEmpty() && text.chars().allMatch(Character::isDigit);
    }
}
