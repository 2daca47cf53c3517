/*
 * Stores the state of one video upload as a Realm record and drives it through a fixed pipeline:
 * transcode the file, upload it through the S3 upload service, upload the metadata JSON, then add
 * or edit the video through the API. Each has_ flag is set by the matching finish method, which
 * starts the next step only if that step's input was already supplied. Each input setter
 * (uploadVideo, uploadMetadata, addVideo, editVideo) starts its step only if the step before it is
 * flagged done, so completions and inputs may arrive in either order. resume restarts from the
 * first unfinished step. A finished or failed add or edit deletes every stored record of this
 * type.
 */
package com.renlenor.mybuilder.features.add_video.models;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renlenor.mybuilder.App;
import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.renlenor.mybuilder.features.add_video.UploadNotification;
import com.renlenor.mybuilder.features.add_video.services.TranscodeService;
import com.renlenor.mybuilder.features.add_video.services.UploadS3Service;
import com.renlenor.mybuilder.features.launch_steps.data.launch_step.RequestStatus;
import com.renlenor.mybuilder.utils.bus.RxBus;
import com.renlenor.mybuilder.utils.bus.RxEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CreateVideoManager extends RealmObject {
    /**
     * Primary key; it is also sent to the services as the uuid extra and to addVideo as the video
     * id, while assetId is used only by the edit call.
     */
    @PrimaryKey String id;
    String assetId;
    private String video_path;
    private MetadataJson metadata;
    private CreateVideoInfo video_info;
    /**
     * Kept so that resume can run the transcode again with the same command.
     */
    private String transcode_command;

    private boolean has_transcoded;
    private boolean has_uploaded_video;
    private boolean has_uploaded_metadata;
    private boolean has_added_video;
    private boolean has_edited_video;

    /**
     * Both transfer ids start at 0 and are only stored and returned here.
     */
    private int video_transfer_id;
    private int metadata_transfer_id;

    /**
     * Realm needs a public no-argument constructor. All three constructors start with every flag
     * false and both transfer ids at 0.
     */
    public CreateVideoManager() {
        super();
        has_transcoded = false;
        has_uploaded_video = false;
        has_uploaded_metadata = false;
        has_added_video = false;
        has_edited_video = false;

        video_transfer_id = 0;
        metadata_transfer_id = 0;
    }

    public CreateVideoManager(String id) {
        super();
        this.id = id;

        has_transcoded = false;
        has_uploaded_video = false;
        has_uploaded_metadata = false;
        has_added_video = false;
        has_edited_video = false;

        video_transfer_id = 0;
        metadata_transfer_id = 0;
    }

    public CreateVideoManager(String id, String assetId) {
        super();
        this.id = id;
        this.assetId = assetId;

        has_transcoded = false;
        has_uploaded_video = false;
        has_uploaded_metadata = false;
        has_added_video = false;
        has_edited_video = false;

        video_transfer_id = 0;
        metadata_transfer_id = 0;
    }

    /**
     * Has an effect only once has_added_video is true; before that the call is ignored.
     */
    public void setHasEditedVideo(boolean editedVideo) {
        if (this.has_added_video) {
            this.has_edited_video = editedVideo;
        }
    }

    public String getId() {
        return id;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public CreateVideoInfo getVideoInfo() {
        return video_info;
    }

    public String getVideoPath() {
        return video_path;
    }

    public int getVideoTransferId() {
        return video_transfer_id;
    }

    public void setVideoTransferId(int video_transfer_id) {
        this.video_transfer_id = video_transfer_id;
    }

    public int getMetadataTransferId() {
        return metadata_transfer_id;
    }

    public void setMetadataTransferId(int metadata_transfer_id) {
        this.metadata_transfer_id = metadata_transfer_id;
    }

    public void setVideoPath(String video_path) {
        this.video_path = video_path;
    }

    /**
     * Marks transcoding as done, so uploadVideo's gate lets the upload start without a transcode
     * pass.
     */
    public void skipTranscode() {
        has_transcoded = true;
    }

    public MetadataJson getMetadata() {
        return metadata;
    }

    /**
     * Only stores the path and command and enqueues TranscodeService; has_transcoded becomes true
     * later, when finishTranscode is called.
     */
    public void transcodeVideo(String videoPath, String command, Context context) {
        video_path = videoPath;
        transcode_command = command;
        Intent intent = new Intent(context, TranscodeService.class);
        intent.putExtra("command", command);
        intent.putExtra("uuid", id);
        TranscodeService.enqueueWork(context, intent);
    }

    /**
     * The path is stored even when the upload is held back, so that finishTranscode can later
     * upload the same file.
     */
    public void uploadVideo(String videoPath, Context context) {
        video_path = videoPath;
        if (has_transcoded) {
            Intent intent = new Intent(context, UploadS3Service.class);
            intent.putExtra(UploadS3Service.EXTRA_FILE_PATH, videoPath);
            intent.putExtra(UploadS3Service.EXTRA_UUID, id);
            intent.putExtra(UploadS3Service.EXTRA_IS_VIDEO, true);
            UploadS3Service.enqueueWork(context, intent);
        }
    }

    /**
     * Reuses the stored path and passes the same transcode gate.
     */
    public void retryVideo(Context context) {
        uploadVideo(video_path, context);
    }

    /**
     * isEditing skips the video-upload gate, because an edit uploads no new video file; otherwise
     * the upload waits until finishVideoUpload runs.
     */
    public void uploadMetadata(MetadataJson metadata, Context context, boolean isEditing) {
        this.metadata = metadata;
        if (has_uploaded_video || isEditing) {
            startMetadataUpload(context, isEditing);
        }
    }

    /**
     * Until metadata is uploaded this only stores videoInfo; finishMetadataUpload then starts the
     * add.
     */
    public void addVideo(CreateVideoInfo videoInfo) {
        this.video_info = videoInfo;
        if (has_uploaded_metadata) {
            startVideoAdd();
        }
    }

    /**
     * Unlike setHasEditedVideo, this sets the edit flag without any condition, so
     * finishMetadataUpload takes the edit path.
     */
    public void editVideo(CreateVideoInfo videoInfo) {
        this.video_info = videoInfo;
        this.has_edited_video = true;
        if (has_uploaded_metadata) {
            startVideoEdit();
        }
    }


    /**
     * Marks transcoding done and uploads the path that transcodeVideo stored.
     */
    public void finishTranscode(Context context) {
        this.has_transcoded = true;
        uploadVideo(video_path, context);
    }

    /**
     * Starts the metadata upload at once when uploadMetadata has already supplied metadata, always
     * in non-editing mode.
     */
    public void finishVideoUpload(Context context) {
        this.has_uploaded_video = true;
        if (metadata != null) {
            startMetadataUpload(context, false);
        }
    }

    /**
     * Picks edit or add from has_edited_video. Nothing starts when video_info has not yet been
     * given; addVideo or editVideo starts it later.
     */
    public void finishMetadataUpload() {
        this.has_uploaded_metadata = true;
        if (video_info != null) {
            if (has_edited_video) {
                startVideoEdit();
            } else {
                startVideoAdd();
            }
        }
    }

    /**
     * Returns false when the path, video info or metadata is missing. Otherwise it starts the
     * first unfinished step and returns true. For example, with has_transcoded true and
     * has_uploaded_video false, the upload is enqueued again. With every step through
     * has_added_video done, it returns true and starts nothing.
     */
    public boolean resume(Context context) {
        Log.d("Tamberlyn", "Resuming\n" + toString());
        if (video_path == null || video_info == null || metadata == null) {
            return false;
        }

        if (!has_transcoded) {
            transcodeVideo(video_path, transcode_command, context);
            return true;
        }
        if (!has_uploaded_video) {
            uploadVideo(video_path, context);
            return true;
        }
        if (!has_uploaded_metadata) {
            uploadMetadata(metadata, context, false);
            return true;
        }
        if (!has_added_video) {
            if (has_edited_video) {
                editVideo(video_info);
            } else {
                addVideo(video_info);
            }
            return true;
        }
        return true;
    }

    private void startMetadataUpload(Context context, boolean isEditing) {

        Intent intent = new Intent(context, UploadS3Service.class);

        // The service receives the file URI of "metadata.json" in the app's private files
        // directory, not the metadata object held in this record.
        intent.putExtra(UploadS3Service.EXTRA_FILE_PATH, context.getFileStreamPath("metadata.json").toURI().toString());
        intent.putExtra(UploadS3Service.EXTRA_UUID, id);
        intent.putExtra(UploadS3Service.EXTRA_IS_EDITING, isEditing);

        UploadS3Service.enqueueWork(context, intent);

    }


    private void startVideoAdd() {
        // Null text fields are sent as empty strings. The interactive flag is 1 when the metadata
        // has any interactions, for example 3 gives 1, and 0 when the list is empty. This
        // dereferences metadata, which uploadMetadata sets before the metadata upload can finish.
        App.getApiManager().getApiService().addVideo(
                video_info.getTitle() != null ? video_info.getTitle() : "",
                video_info.getDescription() != null ? video_info.getDescription() : "",
                id,
                video_info.getLanguage() != null ? video_info.getLanguage() : "",
                video_info.getLength() != null ? video_info.getLength() : "",
                metadata.getInteractions().size() > 0 ? 1 : 0,
                video_info.getTags(),
                video_info.getMarkets()

        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RequestStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RequestStatus status) {
                        // On success it resets the config data, deletes every CreateVideoManager
                        // record including this one, finishes the notification at 100, and removes
                        // the temporary asset keyed "nfusz_" plus id.
                        AppConfigManager.RESET_DATA(true);
                        App.getDataManager().clear(CreateVideoManager.class);
                        new UploadNotification(App.getInstance(), 100, 0, false, false, false).finish();
                        App.getDataManager().removeTempAsset("nfusz_" + id);
                        // The finish event carrying the server's video id is published only when a
                        // success body is present; the cleanup above runs either way.
                        if (status.getRequestSuccess() != null) {
                            RxBus.INSTANCE.publish(new RxEvent.EventVideoAddFinish(id, status.getRequestSuccess().getVideoInfo().getId()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed add also deletes the stored records, so resume cannot retry it.
                        App.getDataManager().clear(CreateVideoManager.class);
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }


    private void startVideoEdit() {

        // An edit sends assetId instead of id and sends no length.
        App.getApiManager().getApiService().editVideo(
                assetId,
                video_info.getTitle() != null ? video_info.getTitle() : "",
                video_info.getDescription() != null ? video_info.getDescription() : "",
                video_info.getLanguage() != null ? video_info.getLanguage() : "",
                metadata.getInteractions().size() > 0 ? 1 : 0,
                video_info.getTags(),
                video_info.getMarkets()

        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RequestStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RequestStatus status) {
                        // A successful edit only resets the config and deletes the records; it
                        // shows no notification and publishes no event.
                        AppConfigManager.RESET_DATA(true);
                        App.getDataManager().clear(CreateVideoManager.class);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        App.getDataManager().clear(CreateVideoManager.class);

                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }


    @Override
    public String toString() {
        // Used by the log line in resume to show which steps are done and which inputs are
        // present.
        return "Uuid: " + id +
                " Uploaded video? " + has_uploaded_video + " but have path: " + video_path + "\n" +
                "Uploaded Metadata? " + has_uploaded_metadata + " but has metadata? " + (metadata != null) + "\n" +
                "Added video?" + has_added_video + " but has video info? " + (video_info != null) + "\n";

    }

    /**
     * Cancels both the upload and transcode services, then deletes every stored record.
     */
    public static void cancelEverything(Context context) {
        UploadS3Service.Companion.cancel(context);
        TranscodeService.Companion.cancel(context);
        App.getDataManager().clear(CreateVideoManager.class);
    }

    public static CreateVideoManager getUploadingVideo() {
        // Looks up a stored record whose has_added_video field is false; the query names the field
        // as a string, so renaming the field breaks the lookup.
        return App.getDataManager().getItem(CreateVideoManager.class, "has_added_video", false);
    }
}
