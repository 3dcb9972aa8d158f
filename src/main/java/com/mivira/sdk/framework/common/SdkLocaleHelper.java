/*
 * Holds the SDK's UI locale in one volatile field and keeps it in step with the language tag
 * stored in SDKData. applyLanguageTag sets both the tag and the field, and loadPersistedLocale
 * rebuilds the field from the stored tag. wrap returns a context whose configuration uses that
 * locale, and ResUtil and SDKFramework route their resource access through it. isArabicUi reads
 * the field, or the stored tag when the field is null, to choose right-to-left assets.
 */
package com.mivira.sdk.framework.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.mivira.sdk.core.main.SDKData;

import java.util.Locale;

/**
 * 根据 SDK 写入的语言标签，通过 {@link Context#createConfigurationContext} 解析字符串与布局镜像；
 * 不修改进程默认 Locale。语言标签保存在 {@link SDKData} 中。
 */
public final class SdkLocaleHelper {

    /**
     * Null means no override, and wrap then returns contexts unchanged. The field is volatile, so
     * a change made on one thread is seen by wrap on another.
     */
    private static volatile Locale currentLocale;

    private SdkLocaleHelper() {
    }

    /**
     * @param languageTag BCP 47 语言标签，如 {@code en}、{@code ar}；null 或空则沿用已保存的标签，无保存时使用 {@code en}
     */
    public static void applyLanguageTag(String languageTag) {
        // Blank input keeps the stored tag, so applyLanguageTag("  ") leaves a stored "ar" as
        // "ar". With nothing stored, the tag falls back to en.
        if (languageTag == null || languageTag.trim().isEmpty()) {
            if (SDKData.getSdkUiLanguageTag() != null && !SDKData.getSdkUiLanguageTag().isEmpty()) {
                languageTag = SDKData.getSdkUiLanguageTag();
            } else {
                // This null is overwritten a few lines below by parseLocale("en"), so the field
                // ends as the English locale.
                currentLocale = null;
                languageTag = "en";
            }
        }
        String trimmed = languageTag.trim();
        // The trimmed tag is stored before it is parsed. A tag that parses to und is therefore
        // still saved, while the field becomes null.
        SDKData.setSdkUiLanguageTag(trimmed);
        currentLocale = parseLocale(trimmed);
    }

    /** 从 {@link SDKData} 恢复已保存的语言 override */
    public static void loadPersistedLocale() {
        String tag = SDKData.getSdkUiLanguageTag();
        currentLocale = parseLocale(tag);
    }

    private static Locale parseLocale(String tag) {
        if (tag == null || tag.isEmpty()) {
            return null;
        }
        // Underscores are accepted: ar_EG becomes ar-EG, which forLanguageTag reads as Arabic for
        // Egypt.
        String normalized = tag.replace('_', '-');
        Locale locale = Locale.forLanguageTag(normalized);
        // forLanguageTag yields und for a tag it cannot read, and that result is treated as no
        // override.
        if ("und".equals(locale.toLanguageTag())) {
            return null;
        }
        return locale;
    }

    public static boolean isArabicUi() {
        // The field wins when it is set. The stored tag is checked by its prefix only when parsing
        // gave null, so a stored tag starting with "ar" still counts as Arabic.
        if (currentLocale != null) {
            return "ar".equalsIgnoreCase(currentLocale.getLanguage());
        }
        String tag = SDKData.getSdkUiLanguageTag();
        if (tag == null || tag.isEmpty()) {
            return false;
        }
        return tag.toLowerCase(Locale.US).startsWith("ar");
    }

    /**
     * 未应用语言时返回原始 Context；已应用时返回带 override Locale 的 Context。
     */
    public static Context wrap(Context base) {
        if (base == null) {
            return null;
        }
        Locale loc = currentLocale;
        if (loc == null) {
            return base;
        }
        Resources res = base.getResources();
        // Copies the base configuration so that only the locale changes; the base context's own
        // resources are left untouched.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(loc);
        return base.createConfigurationContext(config);
    }
}
