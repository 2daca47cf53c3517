/*
 * Drives the avatar change for a screen that implements UIAvatarHandler. The dialogs lead to ask,
 * which checks or requests the camera or storage permission, and then to open, which starts the
 * picker under the same request code. The host must forward onRequestPermissionsResult and
 * onActivityResult here. The picked image is written to avatar.jpg in the cache directory and
 * uploaded as a multipart part named by AVATAR, while deleting sends that part with an empty
 * value. The answer's URL is stored in the app preferences, and defaultAvatar follows whether that
 * URL is valid.
 */
package com.renlenor.mybuilder.features.profile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.utils.Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * The user's avatar: takes a photo with the camera or chooses one from the gallery (each after its
 * permission), or deletes the current one. The photo goes to the backend, whose answer becomes the
 * avatar setting, and the handler's preview shows it.
 */
class AvatarPresenter(private val handler: UIAvatarHandler) {

    companion object {
        /**
         * Each code serves both the permission request and the picker launch, so either callback
         * can tell camera from gallery.
         */
        private const val REQUEST_CAMERA = 301
        private const val REQUEST_GALLERY = 302
        /**
         * One name for the multipart field, for the key read from the backend's answer and for the
         * preference key.
         */
        private const val AVATAR = "avatar_https"
    }

    /**
     * While true, updateImage shows the bundled default picture; send resets it from each answer.
     */
    private var defaultAvatar = true

    fun isDefaultAvatar(): Boolean = defaultAvatar

    fun setDefaultAvatar(isDefault: Boolean) {
        defaultAvatar = isDefault
    }

    fun showTakeOrUploadPhotoDialog() {
        choose(R.string.avatar_take_photo to { ask(Manifest.permission.CAMERA, REQUEST_CAMERA) },
            R.string.avatar_choose_photo to { ask(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_GALLERY) })
    }

    fun showChooseOrDeletePhotoDialog() {
        // Deleting uploads the avatar field with an empty string; if the answer then holds no
        // valid URL, send turns defaultAvatar back on.
        choose(R.string.avatar_change_photo to { showTakeOrUploadPhotoDialog() },
            R.string.avatar_delete_photo to { send { MultipartBody.Part.createFormData(AVATAR, "") } })
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Other request codes belong to the host screen and are ignored. An empty grantResults, as
        // from a cancelled request, counts as refused because firstOrNull then gives null.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) return
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) open(requestCode)
        else handler.showError(text(R.string.avatar_permission_refused))
    }

    /** Sends the photo the camera took or the gallery gave. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick, or a result without data, leaves the avatar as it was.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val context = context()
        // Both sources write the same cache file, so each pick overwrites the one before.
        val file = File(context.cacheDir, "avatar.jpg")
        when (requestCode) {
            REQUEST_CAMERA -> {
                // ACTION_IMAGE_CAPTURE without an output URI returns only a small Bitmap in the
                // "data" extra. It is compressed as JPEG at quality 90 inside send, so the work
                // happens off the main thread.
                val photo = data.extras?.get("data") as? Bitmap ?: return
                send {
                    file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    part(file, "image/jpeg")
                }
            }
            REQUEST_GALLERY -> {
                val uri = data.data ?: return
                send {
                    // The chosen image is copied byte for byte. Its MIME type comes from the
                    // resolver and falls back to image/jpeg when unknown.
                    context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                    part(file, context.contentResolver.getType(uri) ?: "image/jpeg")
                }
            }
        }
    }

    /** Shows the current avatar in the handler's preview, or the default picture. */
    fun updateImage() {
        val preview = handler.getAvatarPreview()
        if (defaultAvatar) preview.setImageResource(R.drawable.ic_avatar_default)
        else handler.getBaseFragment().initAvatarPhoto(preview)
    }

    /**
     * requireContext throws if the fragment is not attached, so every dialog and permission step
     * needs a live screen.
     */
    private fun context(): Context = handler.getBaseFragment().requireContext()

    private fun text(id: Int) = LocalizationManager.translate(context().getString(id))

    private fun choose(vararg choices: Pair<Int, () -> Unit>) {
        // The clicked index picks the pair at the same position, so labels and actions keep the
        // order they were passed in.
        AlertDialog.Builder(context())
            .setItems(choices.map { text(it.first) }.toTypedArray()) { _, which -> choices[which].second() }
            .show()
    }

    private fun ask(permission: String, requestCode: Int) {
        // A permission already held opens the picker at once. Otherwise the fragment requests it,
        // and the answer comes back through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED) open(requestCode)
        else handler.getBaseFragment().requestPermissions(arrayOf(permission), requestCode)
    }

    private fun open(requestCode: Int) {
        val intent = if (requestCode == REQUEST_CAMERA) Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        else Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        handler.getBaseFragment().startActivityForResult(intent, requestCode)
    }

    private fun part(file: File, type: String) =
        MultipartBody.Part.createFormData(AVATAR, file.name, RequestBody.create(MediaType.parse(type), file))

    /** Sends the avatar part (made off the main thread); the answer's avatar becomes the user's. */
    private fun send(avatar: () -> MultipartBody.Part) {
        // fromCallable runs the part builder, file writing included, on the io scheduler together
        // with the upload. The result and any error come back on the main thread.
        Observable.fromCallable(avatar)
            .flatMap { App.apiManager.apiService.updateAvatar(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ record ->
                val url = record[AVATAR] ?: ""
                // A missing avatar key in the answer is stored as an empty string.
                App.instance.getSharedPreferences(AppConfigManager.PREFERENCES, Context.MODE_PRIVATE)
                    .edit().putString(AVATAR, url).apply()
                defaultAvatar = !Utils.isValidString(url)
                // The no-argument enableButton reports a removed avatar and the Boolean one a new
                // photo, as UIAvatarHandler describes them.
                if (defaultAvatar) handler.enableButton() else handler.enableButton(true)
                handler.showUserUpdateSuccessView()
            }, { handler.showError(it.message) })
    }
}
