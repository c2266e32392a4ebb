package com.velsanex.mv.exok01.common.util;

import com.velsanex.mv.exok01.common.Logger;

public class LocaleConvertUtil {

    /**
     * Calls the public getter of the given name on the object. Null when it is missing or fails.
     */
    public static Object callGetterMethod(Object object, String methodName) {
        try {
            return object.getClass().getMethod(methodName).invoke(object);
        } catch (Exception e) {
            Logger.e(methodName, e);
            return null;
        }
    }
}
