package com.pelnotec.ralnezo.helper;

public abstract class ObjectUtils {


    /**
     * 判断对象是否为空
     */
    public static boolean isEmpty(Object object) {
        // True only for null or the empty string. Whitespace counts as not empty.
        return null == object || "".equals(object);

    }

}
