/*
 * Looks up resource ids, strings, drawables and inflaters by name at run time, in the context
 * returned by SdkLocaleHelper.wrap so the SDK's chosen locale applies. Layout, drawable, string
 * and style names get a zdzq_ prefix before lookup. Id, menu, color, dimen, attr and anim names
 * are looked up as given. Most id lookups funnel through getResourceId, which turns any exception
 * into 0, the same value getIdentifier gives for an unknown name.
 */
package com.mivira.sdk.framework.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

/**
 * 资源获取帮助类
 */
public class ResUtil {

    /**
     * Resource type names in the form getIdentifier expects; nothing in this class reassigns them.
     */
    private static String layoutType = "layout";
    private static String drawableType = "drawable";
    private static String menuType = "menu";
    private static String idType = "id";
    private static String stringType = "string";
    private static String colorType = "color";
    private static String dimenType = "dimen";
    private static String attrType = "attr";
    private static String animType = "anim";
    private static String styleType = "style";

    public static int getAnimationID(String animaName, Context context) {
        return getResourceId(animaName, animType, context);
    }

    public static int getAttrID(String attrName, Context context) {
        return getResourceId(attrName, attrType, context);
    }

    public static int getColorID(String colorName, Context context) {
        return getResourceId(colorName, colorType, context);
    }

    public static int getDimenID(String dimenName, Context context) {
        return getResourceId(dimenName, dimenType, context);
    }

    /**
     * The name is prefixed, so "back" is looked up as zdzq_back. A name that is not found yields
     * id 0, and getDrawable on id 0 throws Resources.NotFoundException.
     */
    public static Drawable getDrawable(String name, Context context) {
        String newName = "zdzq_" + name;
        // Wrapping here and again inside getResourceId makes the id lookup and the drawable load
        // use the same locale.
        Context wrapped = SdkLocaleHelper.wrap(context);
        return wrapped.getDrawable(getResourceId(newName, drawableType, context));
    }

    public static int getDrawableID(String resName, Context context) {
        resName = "zdzq_" + resName;
        return getResourceId(resName, drawableType, context);
    }

    public static int getID(String idName, Context context) {
        return getResourceId(idName, idType, context);
    }

    public static LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(SdkLocaleHelper.wrap(context));
    }

    public static int getLayoutID(String layoutName, Context context) {
        String newName = "zdzq_" + layoutName;
        return getResourceId(newName, layoutType, context);
    }

    /**
     * RTL 图标：优先 {@code zdzq_ar_<name>}，否则 LTR 用 {@code zdzq_en_<name>}；
     * RTL 无 ar 资源时回退到 {@code en}（调用方 name 需与 res 文件名同前缀惯例一致）。
     * LTR 仅使用 en，不回退到 ar。
     */
    public static int getLocalizedEnArDrawableId(String name, Context context) {
        // Null input returns 0, the same not-found value that getIdentifier gives.
        if (context == null || name == null) {
            return 0;
        }
        // Unlike getResourceId, this lookup has no try/catch, so an exception from getResources
        // reaches the caller.
        String suffix = SdkLocaleHelper.isArabicUi() ? "ar" : "en";
        String fullName = "zdzq_" + suffix + "_" + name;
        Context wrapped = SdkLocaleHelper.wrap(context);
        int id = wrapped.getResources().getIdentifier(fullName, drawableType, wrapped.getPackageName());
        if (id == 0 && "ar".equals(suffix)) {
            String enFullName = "zdzq_en_" + name;
            return wrapped.getResources().getIdentifier(enFullName, drawableType, wrapped.getPackageName());
        }
        return id;
    }

    public static int getMenuID(String name, Context context) {
        return getResourceId(name, menuType, context);
    }

    /**
     * An unknown name gives id 0, and getString then throws instead of returning null.
     */
    public static String getString(String name, Context context) {
        String newName = "zdzq_" + name;
        Context wrapped = SdkLocaleHelper.wrap(context);
        return wrapped.getString(getResourceId(newName, stringType, context));
    }

    public static int getStringID(String name, Context context) {
        String newName = "zdzq_" + name;
        return getResourceId(newName, stringType, context);
    }

    public static int getStyleID(String styleName, Context context) {
        styleName = "zdzq_" + styleName;
        return getResourceId(styleName, styleType, context);
    }

    /**
     * The package name and resources come from the wrapped context. That is the caller's context
     * itself when no override is set, or a configuration context built from it.
     */
    private static int getResourceId(String name, String type,
                                     Context context) {
        try {
            context = SdkLocaleHelper.wrap(context);
            return context.getResources().getIdentifier(name,
                    type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On an exception 0 is returned, as getIdentifier does for a name it does not find.
        return 0;
    }

}
