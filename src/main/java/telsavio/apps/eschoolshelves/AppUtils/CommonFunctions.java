/*
 * Turns a response status code into a localized message: -101 gives the connection error text,
 * 400, -102 and -103 give the transform error text, and any other code gives the server error
 * text.
 */
package telsavio.apps.eschoolshelves.AppUtils;

import android.content.Context;

import telsavio.apps.eschoolshelves.R;

public final class CommonFunctions {
    public static String getErrorByCode(Context context, int errorCode) {
        switch (errorCode) {
            case -101:
                return context.getString(R.string.internet_connection_error);
            case 400:
            case -102:
            case -103:
                return context.getString(R.string.transform_error);
            default:
                return context.getString(R.string.server_error);
        }
    }
}
