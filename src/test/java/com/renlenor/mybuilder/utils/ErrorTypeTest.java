package com.renlenor.mybuilder.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

public class ErrorTypeTest {

    @Test
    public void tellsTheKindsOfFailureApart() {
        assertEquals(ErrorType.TIMEOUT, ErrorType.newInstance(new SocketTimeoutException()));
        assertEquals(ErrorType.NO_CONNECTION, ErrorType.newInstance(new UnknownHostException()));
        // SocketTimeoutException and UnknownHostException are IOExceptions too, so TIMEOUT must be
        // told apart before this catch-all.
        assertEquals(ErrorType.NO_CONNECTION, ErrorType.newInstance(new IOException()));
        // HttpException is no IOException; a 500 response counts as SERVER.
        assertEquals(ErrorType.SERVER, ErrorType.newInstance(new HttpException(
                Response.error(500, ResponseBody.create(MediaType.get("text/plain"), "")))));
        assertEquals(ErrorType.UNKNOWN, ErrorType.newInstance(new IllegalStateException()));
    }
}
