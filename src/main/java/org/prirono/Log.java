/*
 * Static logging facade: only the error methods reach LogUtils.error, while verbose, debug and
 * info calls are discarded.
 */
package org.prirono;

import jvc.util.LogUtils;

public class Log {

    static void v(String s) {
    }

    static void e(String s) {
    	LogUtils.error(s);
    }

    static void e(String s, Throwable t) {
    	LogUtils.error(s,t);
    }

    static void d(String s) {
    }

    static void i(String s) {
    }

}
