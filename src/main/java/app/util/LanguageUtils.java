/*
 * Reports whether the default locale's language is Chinese, checking only the language code, so
 * zh-CN, zh-TW and zh-HK all count.
 */
package app.util;

import java.util.Locale;

/**
 * 关于语言的工具
 */
public class LanguageUtils {

    public static boolean isChineseLanguage() {
        boolean isChinese = false;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equalsIgnoreCase(language)) {
            isChinese = true;
        }
        return isChinese;
    }


}
