package com.draromex.essenti.activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Both methods ignore the result; a response is closed unread, so its connection goes back to the
 * pool.
 */
public final class ResponseCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        response.close();
    }
}
