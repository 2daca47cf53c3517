package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

/** Test helper: the result Facebook's login activity returns for the request it was started with. */
public final class LoginResults {

    private LoginResults() {
    }

    public static Intent signedIn(Intent loginIntent, AccessToken token) {
        // The request is read back from the hand-off intent, so the token result answers the very
        // request the login was started with.
        LoginClient.Request request = loginIntent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
