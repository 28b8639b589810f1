/*
 * Keeps track of the HTML template the app displays and can replace it with one downloaded from a
 * server. checkVersion asks the endpoint for the latest date tag and compares it with the template
 * recorded in template.json under templateDir. update downloads the zip for that tag and reports
 * progress, then processDownloadTemplate unpacks it and rewrites template.json. getTemplatePath
 * reads the same JSON and falls back to the template bundled in the APK assets when nothing usable
 * is recorded. Because of this, the template that checkVersion and getTemplatePath see changes
 * only after a download has been fully unpacked.
 */
package com.privoza.manager.template;

import android.util.Log;

import androidx.annotation.Nullable;

import com.sylatec.common.filetransfer.Downloader;
import com.sylatec.common.filetransfer.FTClient;
import com.sylatec.common.filetransfer.FTListener;
import com.sylatec.common.filetransfer.strategy.UrlFileNameStrategy;
import com.sylatec.common.model.ResultCode;
import com.sylatec.common.util.JsonUtil;
import com.sylatec.common.util.ZipUtil;
import com.privoza.endpoint.TemplateEndpoint;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class TemplateManager {

    private static final String TAG = "TemplateManager";

    private static final String EDU_TEMPLATE_NAME = "education.html";

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS");
    /**
     * Built-in template from the APK assets, used whenever no downloaded template can be found.
     */
    private final Template embedTemplate;
    private String templateDir;

    private String downloadDir;
    private TemplateEndpoint templateEndpoint;
    private FTClient ftClient;
    private final String appVersionName;

    public TemplateManager(String templateDir, String downloadDir, TemplateEndpoint templateEndpoint, String appVersionName, FTClient ftClient) {
        embedTemplate = new Template(com.privoza.BuildConfig.TEMPLATE_DATE_TAG, "/android_asset/dist", EDU_TEMPLATE_NAME);
        this.templateDir = templateDir;
        this.downloadDir = downloadDir;
        this.templateEndpoint = templateEndpoint;
        this.ftClient = ftClient;
        this.appVersionName = appVersionName;
    }

    /**
     * Emits the server's update info with newer set; a response that is not successful becomes an
     * IOException in the stream's onError.
     */
    public Flowable<TemplateUpdateInfo> checkVersion() {
        return templateEndpoint.templateUpdateInfo("ANDROID", appVersionName)
                .map(code -> {
                    if (!code.isSuccess()) {
                        throw new IOException("获取模版信息失败: " + code.getMsg());
                    }

                    TemplateUpdateInfo updateInfo = code.getData();

                    Template template = getConfiguredTemplate();
                    // Example: server tag "A", stored tag "A" and the entry file present gives
                    // newer false; the same tags with the entry file deleted, or no template.json
                    // at all, gives newer true.
                    if (template != null && !isNewer(updateInfo.getDateTag(), template.getDateTag()) && new File(template.getPath(), template.getEntry()).exists()) {
                        updateInfo.setNewer(false);
                    } else {
                        updateInfo.setNewer(true);
                    }
                    return updateInfo;
                });
    }

    /**
     * Plain inequality rather than an ordering, so any differing tag, even an older one, counts as
     * newer; two nulls compare equal.
     */
    private boolean isNewer(@Nullable String latestTag, @Nullable String localTag) {
        return !Objects.equals(latestTag, localTag);
    }

    /**
     * Emits progress from 0 to 99 while downloading, then 100 once the zip is unpacked and
     * template.json is written, then completes. LATEST backpressure keeps only the most recent
     * status if the consumer falls behind.
     */
    public Flowable<TemplateUpdateStatus> update(final TemplateUpdateInfo info) {
        return Flowable.create(emitter -> {
            Downloader downloader = new Downloader.Builder()
                    .ftClient(ftClient)
                    .url(String.format(com.privoza.endpoint.EndpointUrls.TEMPLATE_DOWNLOAD_URL,
                            info.getDateTag()))
                    .file(childOf(new File(downloadDir), info.getDateTag() + ".zip"))
                    .fileNameStrategy(UrlFileNameStrategy.INSTANCE).get();
            // Disposing the subscriber cancels the running download.
            emitter.setCancellable(() -> {
                downloader.cancel();
            });

            downloader.start(new FTListener<File>() {
                @Override
                public void onComplete(File body) {
                    // Unpacking runs on the io scheduler rather than on the downloader's callback
                    // thread.
                    Completable.fromAction(() -> processDownloadTemplate(info, body))
                            .subscribeOn(Schedulers.io())
                            .subscribe(() -> {
                                emitter.onNext(new TemplateUpdateStatus(100));
                                emitter.onComplete();
                            }, e -> {
                                Log.e(TAG, "onComplete: ", e);
                                // tryOnError does not deliver the error if the subscriber has
                                // already cancelled.
                                emitter.tryOnError(e);
                            });
                }

                @Override
                public void onProgress(long read, long total) {
                    // Example: 512 of 1024 bytes gives 50. If total is 0, the division yields
                    // Infinity, which the cast turns into Integer.MAX_VALUE and the clamp then
                    // lowers to 99; 0 of 0 yields NaN, which casts to 0.
                    int percent = (int) (read * 100.0 / total);

                    // 100 is only reported once the template has been unpacked
                    if (percent >= 100) {
                        percent = 99;
                    }

                    emitter.onNext(new TemplateUpdateStatus(percent));
                }

                @Override
                public void onFailure(Exception e) {

                    emitter.tryOnError(e);
                }
            });

        }, BackpressureStrategy.LATEST);
    }

    /**
     * Returns the absolute path of the entry HTML file: the downloaded one if template.json exists
     * and its entry file is on disk, otherwise the built-in one, which is also used when reading
     * the JSON throws.
     */
    public String getTemplatePath() {
        Template tpl;
        try {
            tpl = getConfiguredTemplate();
            if (tpl == null || !new File(tpl.getPath(), tpl.getEntry()).exists()) {
                tpl = embedTemplate;
            }
        } catch (IOException e) {
            Log.e(TAG, "getTemplatePath: 读取模版信息错误, 使用内置的模版", e);
            tpl = embedTemplate;
        }

        return new File(tpl.getPath(), tpl.getEntry()).getAbsolutePath();
    }

    /**
     * Unzips into templateDir/<tag> and expects the archive to contain dist_<tag>/education.html;
     * the new template.json replaces the previous record.
     */
    final void processDownloadTemplate(TemplateUpdateInfo info, File body) throws IOException, NoSuchAlgorithmException {
        File tplDir = childOf(new File(templateDir), info.getDateTag());
        File distDir = childOf(tplDir, "dist_" + info.getDateTag());

        // The zip is unpacked before the JSON is written, so if unzip throws, template.json still
        // points at the previous template.
        ZipUtil.unzip(body, tplDir);

        Template newTemplate = new Template(info.getDateTag(), info.getMd5(), distDir.getAbsolutePath(), EDU_TEMPLATE_NAME);

        JsonUtil.toJson(newTemplate, getTemplateInfoFile());
    }

    private File getTemplateInfoFile() {
        return new File(templateDir, "template.json");
    }

    /**
     * Resolves name under base and rejects it unless its canonical path lies strictly inside base.
     * Example: base /d/t with "x" gives /d/t/x and passes; "../x" gives /d/x and throws. Appending
     * the separator stops a sibling such as /d/tx from matching /d/t.
     */
    private static File childOf(File base, String name) throws IOException {
        File file = new File(base, name);
        String basePath = base.getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
            throw new IOException("Invalid template path: " + name);
        }
        return file;
    }

    /**
     * Returns null when template.json does not exist; an IOException thrown while reading it
     * reaches the caller.
     */
    private Template getConfiguredTemplate() throws IOException {
        File templateInfoFile = getTemplateInfoFile();
        if (!templateInfoFile.exists()) {
            return null;
        }

        return JsonUtil.fromJson(templateInfoFile, Template.class);
    }

    /**
     * Progress value carried by update(), from 0 to 100.
     */
    public static class TemplateUpdateStatus {
        private int percent;

        public TemplateUpdateStatus(int percent) {
            this.percent = percent;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }
    }
}
