package com.renlenor.mybuilder.features.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The profile menu's choice, shared by ProfileFragment (which sets it) and ProfileActivity (which opens it). */
class ProfileViewModel : ViewModel() {

    /** What the user chose in the profile menu. */
    sealed class ProfileState {
        class ProfileInfo : ProfileState()
        class ProfileShareOptions : ProfileState()
        class ProfileAwards : ProfileState()
        class ProfileQuickTips : ProfileState()
        class ProfileMarketLanguage : ProfileState()
        class ProfileSettings : ProfileState()
    }

    private val state = MutableLiveData<ProfileState>()

    fun getState(): LiveData<ProfileState> = state

    fun setState(profileState: ProfileState) {
        // Main thread only, as setValue requires; every call notifies, even for the same kind of
        // state.
        state.value = profileState
    }
}
