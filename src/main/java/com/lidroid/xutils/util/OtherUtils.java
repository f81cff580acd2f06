/*
 * Supplies a user-agent lookup that returns null for every context, so callers must cope with a
 * null result.
 */
package com.lidroid.xutils.util;

import android.content.Context;

public class OtherUtils {


    public static String getUserAgent(Context context) {
    	return null;
    }
    
}
