/*
 * Shows or hides the Facebook login controls in a settings view, and keeps a stored "logged in"
 * preference in step with the Facebook SDK's current access token. checkAndShowFacebook reads the
 * enabled flag, toggles the section's visibility and copies whether a token exists into both the
 * view and the preference. initFacebook runs that check first and only then creates the callback
 * manager and wires the login button. onActivityResult forwards login results to that callback
 * manager, so it depends on initFacebook having run with Facebook enabled. detachView removes the
 * button listener and disposes the disposable container.
 */
package com.renlenor.mybuilder.features.account_settings.presenters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.renlenor.mybuilder.App;
import com.renlenor.mybuilder.base.BaseMvpPresenter;
import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.renlenor.mybuilder.data.services.ApiService;
import com.renlenor.mybuilder.features.account_settings.contracts.UserSettingsContract;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;

public class UserSettingsPresenter extends BaseMvpPresenter<UserSettingsContract.View> implements UserSettingsContract.Presenter {

    private static final String TAG = UserSettingsPresenter.class.getSimpleName();
    private CallbackManager callbackManager;
    private AccessToken accessToken;
    private AppConfigManager mPrefsManager;

    private CompositeDisposable mDisposable;
    private final ApiService mApiService;
    private View loginButton;

    public UserSettingsPresenter(Context context) {
        mPrefsManager = AppConfigManager.getInstance();
        mDisposable = new CompositeDisposable();
        mApiService = App.getApiManager().getApiService();
    }


    @Override
    public void initFacebook(Fragment fragment, View loginButton) {
        // When Facebook is disabled this returns before anything is set up, so callbackManager
        // stays null and the button gets no listener.
        if (!checkAndShowFacebook()) return;

        callbackManager = CallbackManager.Factory.create();
        // LoginManager is a shared instance; its results reach this callback only when
        // onActivityResult passes them to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.v(TAG, "LoginManager.getAccessToken():" + loginResult.getAccessToken());
                getMvpView().showLoggedIn(true);
                facebookLoggedIn(true);

            }

            @Override
            public void onCancel() {
                Log.v(TAG, "onCancel: ");
            }

            @Override
            public void onError(FacebookException exception) {
                // Clearing the SDK's current token keeps a later checkAndShowFacebook, which tests
                // only token presence, in agreement with the false flag stored below.
                AccessToken.setCurrentAccessToken(null);
                getMvpView().showLoggedIn(false);
                facebookLoggedIn(false);
                exception.printStackTrace();
            }
        });
        this.loginButton = loginButton;
        // The click branches on the stored preference flag, not on the token. When the flag is
        // true it opens the settings; otherwise it starts a login from the fragment asking only
        // for the email read permission.
        this.loginButton.setOnClickListener(v -> {
            if (mPrefsManager.isFacebookLoggedIn()) {
                getMvpView().showFacebookSettings();
            } else {
                LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("email"));
            }
        });

    }

    @Override
    public boolean checkAndShowFacebook() {
        boolean show = mPrefsManager.isFacebookEnabled();
        if (show) {
            getMvpView().showFacebook(true);
            // Being logged in means only that a current token exists; the token's expiry is not
            // checked here.
            accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = accessToken != null;
            getMvpView().showLoggedIn(isLoggedIn);
            facebookLoggedIn(isLoggedIn);
            return true;
        } else {
            getMvpView().showFacebook(false);
            return false;
        }

    }

    /**
     * Clears the SDK session and the stored flag but does not update the view.
     */
    public void facebookLogout() {
        LoginManager.getInstance().logOut();
        facebookLoggedIn(false);
    }

    private void facebookLoggedIn(boolean isLoggedIn) {
        mPrefsManager.setFacebookLoggedIn(isLoggedIn);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is created only in initFacebook, so this must not run unless that method
        // completed with Facebook enabled.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Removing the listener releases the lambda, which holds the fragment.
        if (loginButton != null) {
            loginButton.setOnClickListener(null);
        }
        loginButton = null;
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
