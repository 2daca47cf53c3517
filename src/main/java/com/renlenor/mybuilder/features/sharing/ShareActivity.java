/*
 * Picks a recipient address for an asset and hands the share to Sharer as email or SMS. Callers
 * start it through the two static helpers with a contact id, a type and an asset key. With a
 * contact id, the contact is read from the local database; without one, either the app's contact
 * picker or the system picker is opened, depending on contact settings. Picker results return
 * through onActivityResult into the same selection path. Zero or one candidate address is taken
 * automatically and more are offered in a list dialog, followed by a confirmation. A contact with
 * no server id is created on the server before sharing, and the Sharer completion sets RESULT_OK
 * and finishes.
 */
package com.renlenor.mybuilder.features.sharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.renlenor.mybuilder.App;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.base.BaseActivity;
import com.renlenor.mybuilder.data.database.ContactsDbHelper;
import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.renlenor.mybuilder.data.managers.LocalizationManager;
import com.renlenor.mybuilder.data.managers.UserManager;
import com.renlenor.mybuilder.data.remote.ContactDetail;
import com.renlenor.mybuilder.features.launch_steps.data.launch_step.RequestStatus;
import com.renlenor.mybuilder.features.people_feed.ContactsActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareActivity extends BaseActivity {

    /**
     * onActivityResult's default branch passes requestCode straight in as the share type, so
     * app-picker results must come back under these values.
     */
    public static final int SHARE_ACTION_SMS = 1;
    public static final int SHARE_ACTION_EMAIL = 2;

    private static final String ARGS_CONTACT_ID = "contact_id";
    private static final String ARGS_TYPE = "type";
    private static final String ARGS_ASSET_KEY = "asset_key";
    public static final String TAG = ShareActivity.class.getSimpleName();
    /**
     * Set from picker results and again by shareAsset, where it becomes the id handed to Sharer;
     * it is null on the system-picker path.
     */
    private String mContactId;
    /**
     * Kept so that a later 999111 result can ask the same Sharer for its asset again.
     */
    private Sharer mSharer;
    String mAssetKey;
    /**
     * Stored in onCreate because picker results arrive later in onActivityResult and need the type
     * and asset key.
     */
    int mShareType;
    /**
     * Request code for the system picker, distinct from the share-type codes 1 and 2 that reach
     * the default branch.
     */
    public static final int REQUEST_CODE_LOCAL_CONTACT = 761;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        String contactId = bundle.getString(ARGS_CONTACT_ID);
        // A missing type reads as 0, which matches neither action: share() then opens the system
        // picker with the email MIME type, or nothing at all when the app picker is enabled.
        mShareType = bundle.getInt(ARGS_TYPE);
        mAssetKey = bundle.getString(ARGS_ASSET_KEY);
        // With no contact id, a picker is opened; otherwise the contact is looked up locally and
        // the picker is skipped.
        if (contactId == null) {
            share(mShareType);
        } else {
            ContactDetail contact = ContactsDbHelper.getContactById(contactId);
            shareAssetWithContact(mShareType, contact, bundle.getString(ARGS_ASSET_KEY));
        }
    }

    /**
     * Server-known addresses are tried first. The device addresses are offered only when that
     * first list is empty, since that is the only way chooseOneFrom reports null.
     */
    private void shareAssetWithContact(int shareType, ContactDetail contact, String assetKey) {
        if (contact != null) {
            // Share types other than 1 and 2 match no case, so nothing happens and the activity
            // stays open.
            switch (shareType) {
                case SHARE_ACTION_SMS:
                    Map<String, String> apiPhoneNumbers = contact.getApiPhoneNumbers();
                    // Two numbers show a choice dialog, one is used directly, and none falls
                    // through to the device numbers. From here on, the field mShareType decides
                    // email or SMS.
                    chooseOneFrom(new ArrayList<>(apiPhoneNumbers.values()), "phone", selectedData -> {
                        if (selectedData != null) {
                            proceedWithSelectedData(mShareType, contact, selectedData, assetKey);
                        } else {
                            Log.w(TAG, "Call again???");
                            List<String> onlyPhoneNumbers = contact.getOnlyPhoneNumbers();
                            chooseOneFrom(onlyPhoneNumbers, "phone", selectedPhone -> {
                                if (selectedPhone != null) {
                                    proceedWithSelectedData(mShareType, contact, selectedPhone, assetKey);
                                } else {
                                    Log.w(TAG, "No address");
                                    // Both lists were empty, so the user is told and the activity
                                    // closes.
                                    Toast.makeText(this, "No phone numbers available", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                    });
                    break;
                case SHARE_ACTION_EMAIL:
                    Map<String, String> apiEmailAddresses = contact.getApiEmailAddresses();
                    chooseOneFrom(new ArrayList<>(apiEmailAddresses.values()), "email", selectedData -> {
                        if (selectedData != null) {
                            proceedWithSelectedData(mShareType, contact, selectedData, assetKey);
                        } else {
                            Log.w(TAG, "Call again???");
                            List<String> onlyEmails = contact.getOnlyEmails();
                            chooseOneFrom(onlyEmails, "email", selectedEmail -> {
                                if (selectedEmail != null) {
                                    proceedWithSelectedData(mShareType, contact, selectedEmail, assetKey);
                                } else {
                                    Log.w(TAG, "No address");
                                    String message = getString(R.string.email_not_available);
                                    Toast.makeText(this, LocalizationManager.translate(message), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                    });
                    break;
            }
        } else {
            Toast.makeText(this, LocalizationManager.translate(getString(R.string.error)), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Decides by list size: the callback runs at once for zero (null) or one entry, and only after
     * a tap when there are more. Dismissing the dialog without a tap never calls it.
     */
    void chooseOneFrom(List<String> originList, String reference, OnStringSelectedCallback callback) {
        switch (originList.size()) {
            case 0:
                Log.w(TAG, "found NONE");
                callback.onSelected(null);
                break;
            case 1:
                Log.w(TAG, "found only one " + originList.get(0));
                callback.onSelected(originList.get(0));
                break;
            default:
                presentDialog(reference, originList, callback);
                break;
        }
    }

    private void share(int type) {
        // The app's picker is used only when contacts are enabled and syncing was not deferred;
        // otherwise the system picker opens.
        if (UserManager.isContactsEnabled() && !AppConfigManager.getInstance().isContactsSyncNotNow()) {
            switch (type) {
                case SHARE_ACTION_SMS:
                    ContactsActivity.openContactPicker(this, SHARE_ACTION_SMS);
                    break;
                case SHARE_ACTION_EMAIL:
                    ContactsActivity.openContactPicker(this, SHARE_ACTION_EMAIL);
                    break;
            }
        } else {
            // Intent.setType clears the contacts URI given here, so the pick is driven by the
            // phone or email MIME type alone.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            if (type == SHARE_ACTION_SMS) {
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            } else {
                intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
            }
            startActivityForResult(intent, REQUEST_CODE_LOCAL_CONTACT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOCAL_CONTACT:
                if (data != null && data.getData() != null) {
                    Uri contactUri = data.getData();
                    // try-with-resources closes the cursor. For a phone or email data row, DATA1
                    // holds the number or address.
                    try (Cursor cur = getContentResolver().query(contactUri, null, null, null, null)) {
                        // An empty cursor does nothing, and the activity stays open.
                        if (cur != null && cur.moveToFirst()) {
                            String address = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Data.DATA1));
                            String type = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Data.DATA2));
                            Log.v(TAG, "Email: " + type + " " + address);
                            String share_action = mShareType == SHARE_ACTION_EMAIL
                                    ? "email" : "sms";
                            // The same value goes in as both email and phone, and shareAsset keeps
                            // the one matching the type. No contact id is sent.
                            doShareWithContact(share_action, mAssetKey, address, address);
                        }
                    }
                } else {
                    // A cancelled or empty pick closes the activity.
                    finish();
                }
                break;
            default:
                if (resultCode == RESULT_OK) {
                    // The app picker returns a local contact id, and requestCode is reused as the
                    // share type.
                    mContactId = data.getStringExtra(ContactsActivity.ARGS_CONTACT_ID);
                    shareAssetWithContact(requestCode, ContactsDbHelper.getContactById(mContactId), mAssetKey);
                } else if (resultCode == 999111) {
                    if (mSharer != null) {
                        mSharer.getShareableAsset();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

                // A Sharer.REQUEST_SHARE result closes the activity whatever its outcome, except
                // for 999111.
                if (resultCode != 999111 &&
                        requestCode == Sharer.REQUEST_SHARE) {
                    finish();
                }
                break;
        }
    }

    /**
     * A non-null address gets a confirmation dialog showing the name and the address before
     * sharing. A null address shows the not-available message and finishes.
     */
    void proceedWithSelectedData(int shareType, ContactDetail contact, String selectedData, String assetKey) {
        String share_type;
        String address;
        String phone = null;
        String email = null;
        // Only one of email or phone is filled; the other stays null, so the share call carries
        // exactly one address.
        boolean noAddress = selectedData == null;
        if (shareType == SHARE_ACTION_EMAIL) {
            share_type = "email";
            address = selectedData;
            email = address;
        } else {
            share_type = "sms";
            address = selectedData;
            phone = address;
        }

        if (!noAddress) {

            // Copies are needed because email and phone are reassigned above and a lambda may
            // capture only effectively final locals.
            final String finalEmail = email;
            final String finalPhone = phone;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(
                    LocalizationManager.translate(getString(R.string.okay)),
                    (dialog, which) -> {
                        doShareWithContact(contact, finalEmail, share_type, finalPhone, assetKey);
                        dialog.dismiss();
                    }
            );

            AlertDialog alertDialog = builder.create();
            // %1$s is filled with the contact's full name and %2$s with the chosen address, each
            // on its own line below the translated warning.
            alertDialog.setMessage(String.format(LocalizationManager.translate(getString(R.string.contact_selected_warning)) + "\n\n %1$s \n %2$s", contact.getFullName(), address));
            alertDialog.setTitle(LocalizationManager.translate(getString(R.string.share_title)));
            alertDialog.show();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(
                    LocalizationManager.translate(getString(R.string.okay)),
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    }
            );

            AlertDialog alertDialog = builder.create();
            alertDialog.setMessage(LocalizationManager.translate(getString(R.string.email_not_available)));
            alertDialog.setTitle(LocalizationManager.translate(getString(R.string.share_title)));
            alertDialog.show();
        }
    }

    /**
     * Contacts without a server id (0 or less) are created on the server first. The returned id is
     * saved locally so later shares reuse it. If that response has no success body, the activity
     * closes.
     */
    private void doShareWithContact(ContactDetail contact, String email, String share_type, String phone, String assetKey) {
        long apiContactId = contact.getApiContactId();
        if (apiContactId > 0) {
            String id = String.valueOf(apiContactId);
            shareAsset(id, share_type, assetKey, email, phone);
        } else {
            App.getApiManager().getApiService()
                    .addContact(contact.toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<RequestStatus>() {
                        @Override
                        public void onNext(RequestStatus requestStatus) {
                            if (requestStatus.getRequestSuccess() != null) {
                                // The id may come under either response field, camel case first.
                                // For example, "42" is parsed to 42 and stored on the contact.
                                String id = requestStatus.getRequestSuccess().getContactId() != null ? requestStatus.getRequestSuccess().getContactId() : requestStatus.getRequestSuccess().getContact_id();
                                contact.setApiContactId(Long.parseLong(id));
                                ContactsDbHelper.saveContact(contact);
                                shareAsset(id, share_type, assetKey, email, phone);
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(ShareActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            // A failed create shows the error's message and closes without
                            // sharing.
                            finish();
                        }

                        @Override
                        public void onComplete() { }
                    });
        }
    }

    /**
     * Used for system-picker results, which have no server contact, so the contact id is null.
     */
    private void doShareWithContact(String share_type, String assetKey, String email, String phone) {
        shareAsset(null, share_type, assetKey, email, phone);
    }

    private void shareAsset(String contactId, String share_type, String assetKey, String email, String phone) {
        mContactId = contactId;

        // Any type other than "email", compared without case, is treated as SMS.
        boolean isForEmail = share_type.equalsIgnoreCase("email");
        String emailOrSms = isForEmail ? "email" : "sms";
        // On completion the caller receives RESULT_OK and the activity closes; the instance is
        // kept for a later 999111 result.
        mSharer = new Sharer(this, emailOrSms, assetKey, result -> {
            setResult(RESULT_OK);
            finish();
        });
        // Only the address matching the type is passed; the other is dropped.
        mSharer.doShare(isForEmail ? email : phone, mContactId);
    }

    interface OnStringSelectedCallback {
        /**
         * Receives null when there was no candidate address.
         */
        void onSelected(String selectedString);
    }

    private void presentDialog(String reference, List<String> options, OnStringSelectedCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The array fixes the order of the shown items, so the click index i maps back to the
        // tapped address. The title reads "Select a phone" or "Select a email".
        String[] addresses = options.toArray(new String[options.size()]);
        builder.setTitle("Select a " + reference)
                .setItems(addresses, (dialogInterface, i) -> callback.onSelected(addresses[i]));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The caller receives RESULT_OK under requestCode once the share completes. A null contactId
     * starts the picker flow instead of a direct lookup.
     */
    public static void shareToContactWithEmail(Activity activity, String contactId, String assetKey, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_CONTACT_ID, contactId);
        bundle.putInt(ARGS_TYPE, SHARE_ACTION_EMAIL);
        bundle.putString(ARGS_ASSET_KEY, assetKey);
        activity.startActivityForResult(new Intent(activity, ShareActivity.class).putExtras(bundle), requestCode);
    }

    /**
     * Same as the email helper, but with the SMS type, so the phone lists are used for selection.
     */
    public static void shareToContactWithSms(Activity activity, String contactId, String assetKey, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_CONTACT_ID, contactId);
        bundle.putInt(ARGS_TYPE, SHARE_ACTION_SMS);
        bundle.putString(ARGS_ASSET_KEY, assetKey);
        activity.startActivityForResult(new Intent(activity, ShareActivity.class).putExtras(bundle), requestCode);
    }

}
