/*
 * Maps a failure to one of four kinds, each holding the string resource a screen shows;
 * newInstance picks the kind from the throwable's class.
 */
package com.renlenor.mybuilder.utils;

import androidx.annotation.StringRes;

import com.renlenor.mybuilder.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/** The kinds of failure a screen tells the user apart, each with its message. */
public enum ErrorType {
    NO_CONNECTION(R.string.error_no_connection),
    TIMEOUT(R.string.error_timeout),
    SERVER(R.string.error_server),
    UNKNOWN(R.string.error);

    @StringRes
    public final int message;

    ErrorType(@StringRes int message) {
        this.message = message;
    }

    /**
     * SocketTimeoutException is an IOException, so it is tested first, or timeouts would come out
     * as NO_CONNECTION; null fails every instanceof and gives UNKNOWN.
     */
    public static ErrorType newInstance(Throwable error) {
        if (error instanceof SocketTimeoutException) return TIMEOUT;
        if (error instanceof IOException) return NO_CONNECTION;
        if (error instanceof HttpException) return SERVER;
        return UNKNOWN;
    }
}
