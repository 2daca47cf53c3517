package com.renlenor.mybuilder.features.account_settings.contracts;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/** The account-settings screen (View) and its presenter. */
public interface UserSettingsContract {

    interface View {
        /** Shows whether a Facebook account is linked. */
        void showLoggedIn(boolean loggedIn);

        /** Shows or hides the Facebook row. */
        void showFacebook(boolean show);

        /** Opens the linked account's Facebook settings. */
        void showFacebookSettings();
    }

    interface Presenter {
        /**
         * The fragment passes the Facebook row itself as loginButton.
         */
        void initFacebook(Fragment fragment, android.view.View loginButton);

        /**
         * The fragment's back-stack listener ignores the result.
         */
        boolean checkAndShowFacebook();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void detachView();
    }
}
