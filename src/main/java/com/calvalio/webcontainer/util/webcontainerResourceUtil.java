/*
 * Looks up resource ids by name at run time in the context's own package. It also reads styleable
 * arrays and indexes by reflection on that package's generated R$styleable class. The getXxxId
 * methods differ only in the resource type passed to Resources.getIdentifier. They return 0 for an
 * unknown name and, except getAnimatorId, also for a null context. The styleable readers return
 * null or 0 when the class or field cannot be found.
 */
package com.calvalio.webcontainer.util;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class webcontainerResourceUtil {
    /**
     * getIdentifier also returns 0 for an unknown name, so callers see the same value for a null
     * context and a missing resource.
     */
    private static final int DEFAULT_RES_VALUE = 0;

    public static int getId(Context context, String name) {
        if (context != null) {
            Resources resouces = context.getResources();
            // The lookup is scoped to the context's package name; for example, getId(ctx, "title")
            // resolves R.id.title of that package, or 0 if it is absent.
            return resouces.getIdentifier(name, "id", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getAnimId(Context context, String name) {
        if (context != null) {
            Resources resouces = context.getResources();
            return resouces.getIdentifier(name, "anim", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getAnimatorId(Context context, String name) {
        // Requires a non-null context, because this method has no fallback to DEFAULT_RES_VALUE.
        Resources resources = context.getResources();
        return resources.getIdentifier(name, "animator", context.getPackageName());
    }

    public static int getAttrId(Context context, String name) {
        if (context != null) {
            Resources resources = context.getResources();
            return resources.getIdentifier(name, "attr", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getColorId(Context context, String name) {
        if (context != null) {
            Resources resources = context.getResources();
            return resources.getIdentifier(name, "color", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getDimenId(Context context, String name) {
        if (context != null) {
            Resources resources = context.getResources();
            return resources.getIdentifier(name, "dimen", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getDrawableId(Context context, String name) {
        if (context != null) {
            Resources resouces = context.getResources();
            return resouces.getIdentifier(name, "drawable", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getLayoutId(Context context, String name) {
        if (context != null) {
            Resources resouces = context.getResources();
            return resouces.getIdentifier(name, "layout", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getStringId(Context context, String name) {
        if (context != null) {
            Resources resouces = context.getResources();
            return resouces.getIdentifier(name, "string", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getStyleId(Context context, String name) {
        if (context != null) {
            Resources resouces = context.getResources();
            return resouces.getIdentifier(name, "style", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getStyleableId(Context context, String name) {
        if (context != null) {
            Resources resouces = context.getResources();
            return resouces.getIdentifier(name, "styleable", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int[] getStyleableIntArray(Context context, String name) {
        try {
            // Class.forName(String) uses this class's own loader, unlike
            // getResourceDeclareStyleableIntArray, which passes the context's loader.
            Class<?> localClass = Class.forName(context.getPackageName() + ".R$styleable");
            Field[] fields = localClass.getFields();
            // A linear scan of the public fields by exact name; for example, "MyView" returns the
            // int[] of attribute ids generated for that declare-styleable.
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    // field.get(null) reads the static field. Any failure, a null context
                    // included, is printed and ends in null.
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * 获取任意名称的style样式资源的id列表
     */
    public static int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            // Loads and initializes R$styleable through the context's class loader and finds the
            // field directly with getField. Failures are dropped without printing and give null.
            Class<?> localClass = Class.forName(context.getPackageName() + ".R$styleable", true, context.getClassLoader());
            Field field = localClass.getField(name);
            return (int[]) field.get(null);
        } catch (Throwable t) {
        }
        return null;
    }

    public static int getStyleableFieldId(Context context, String styleableName, String styleableFieldName) {
        // getPackageName is called before the try, so a null context throws instead of returning
        // 0.
        String styleableClassName = context.getPackageName() + ".R$styleable";
        // Generated index fields are named styleable_attribute; for example, "MyView" and "title"
        // give "MyView_title", whose value is that attribute's index in the MyView array.
        String fieldName = styleableName + "_" + styleableFieldName;
        try {
            Class<?> localClass = Class.forName(styleableClassName);
            Field[] fields = localClass.getFields();
            for (Field field : fields) {
                if (field.getName().equals(fieldName)) {
                    // field.get returns the static int boxed as an Integer, and the cast unboxes
                    // it.
                    return (int) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 0 is returned when nothing matches; it is also the index of a styleable's first
        // attribute.
        return 0x0;
    }
}
