/*
 * Runs the in-app update flow. checkUpdateIfNessesary sends a signed request for the latest
 * version and compares its versionCode with the installed one; if the server's is newer, it shows
 * a prompt. Confirming the prompt opens a progress dialog and starts an OkHttp download into the
 * external cache. The download thread reports through mHandler, which updates the dialog on the
 * main thread and, on success, launches the installer. The dialog views, apkFile and progress are
 * shared between these steps, so showDownloadDialog must run before downloadApk and before any
 * handler message.
 */
package org.bratano.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.bratano.app.R;
import org.bratano.base.UserManager;
import org.bratano.model.AppVersion;
import org.bratano.model.VersionResponse;

import rx.Subscriber;

/**
 * 版本更新: asks the server for the latest version, offers it when it is newer than the app's
 * versionCode, downloads the apk and hands it to the system installer.
 */
public class UpdateManager {
    /**
     * Message codes for mHandler, sent from the download thread.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAIL = 3;

    private Context mContext;
    private ProgressBar mProgress;
    private TextView mProgressText;
    private AlertDialog mDownloadDialog;
    private File apkFile;
    /**
     * Latest percentage, written by the download thread and read on the main thread when a
     * DOWNLOAD message arrives. Several quick writes may show only the last one.
     */
    private int progress;

    /**
     * Bound to the main looper, so the dialog and toast work runs on the UI thread whichever
     * thread sends the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    mProgress.setProgress(progress);
                    mProgressText.setText(progress + "%");
                    break;
                case DOWNLOAD_FINISH:
                    // The dialog is dismissed before the installer starts.
                    mDownloadDialog.dismiss();
                    installApk();
                    break;
                case DOWNLOAD_FAIL:
                    mDownloadDialog.dismiss();
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * 检查更新
     */
    public void checkUpdateIfNessesary() {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        // The signature is the upper-case MD5 of "appId=...&appKey=...", keys in that fixed order.
        // The body carries the same two values plus sign.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey;
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put("sign", sign);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getVersion(body), new Subscriber<VersionResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "版本更新错误==" + e.getMessage());
            }

            @Override
            public void onNext(VersionResponse versionResponse) {
                // Only status "10000" counts as success. Any other status, and any error in
                // onError, ends the check with no prompt.
                if ("10000".equals(versionResponse.getStatus())) {
                    final AppVersion version = versionResponse.getData();
                    // Strictly greater: installed 5 against server 6 prompts, while an equal code
                    // or missing data shows nothing.
                    if (version != null && version.getVersionCode() > getVersionCode()) {
                        DialogUtil.updateTips(mContext, "发现新版本", version.getContent(), new DialogUtil.DialogCallback() {
                            @Override
                            public void commit() {
                                showDownloadDialog();
                                downloadApk(version.getUrl());
                            }
                        });
                    }
                }
            }
        });
    }

    private int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returning 0 makes any server versionCode above 0 look newer.
            return 0;
        }
    }

    /**
     * 下载进度框
     */
    private void showDownloadDialog() {
        // Horizontal style with a maximum of 100, so the progress can be set directly as a
        // percentage.
        mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        mDownloadDialog = DialogUtil.showDownloadDialog(mContext, R.layout.layout_update_dialog, mProgress,
                "正在下载", "0", "", null);
        // The update layout serves as the frame: its title and message show the progress, the
        // button is hidden and the bar is added below the message.
        ((TextView) mDownloadDialog.getWindow().findViewById(R.id.tv_title)).setText("正在下载");
        // The update layout's message line doubles as the percentage label that the handler
        // rewrites.
        mProgressText = (TextView) mDownloadDialog.getWindow().findViewById(R.id.tv_msg);
        mProgressText.setText("0%");
        View btnCommit = mDownloadDialog.getWindow().findViewById(R.id.btn_commit);
        btnCommit.setVisibility(View.GONE);
        ((ViewGroup) btnCommit.getParent()).addView(mProgress);
        // Not cancelable: the dialog stays until the handler dismisses it on finish or failure.
        mDownloadDialog.setCancelable(false);
    }

    /**
     * 下载安装包 (url is a path on the API host, e.g. /download/app.apk)
     */
    private void downloadApk(String url) {
        // The path is resolved against the API base. A path starting with / replaces the base's
        // path, a relative one is joined to it, and an absolute url is used as is.
        HttpUrl apkUrl = HttpUrl.parse(Constants.BASE_URL).resolve(url);
        // The file is named after the last path segment, so /download/app.apk is saved as app.apk
        // in the external cache directory. An earlier file of that name is overwritten.
        apkFile = new File(mContext.getExternalCacheDir(), apkUrl.pathSegments().get(apkUrl.pathSize() - 1));
        Request request = new Request.Builder().url(apkUrl).build();
        // enqueue runs these callbacks on an OkHttp worker thread, which is why every result goes
        // through mHandler.
        Constants.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("carTypeInfo", "下载失败==" + e.getMessage());
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is reported as a failure without touching the file.
                if (!response.isSuccessful()) {
                    response.close();
                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                    return;
                }
                // contentLength is -1 when the server sends no length. Then no progress messages
                // are sent, and the bar stays at 0 until finish.
                long length = response.body().contentLength();
                InputStream is = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(apkFile);
                try {
                    long count = 0;
                    byte[] buf = new byte[1024];
                    int numRead;
                    while ((numRead = is.read(buf)) != -1) {
                        fos.write(buf, 0, numRead);
                        count += numRead;
                        if (length > 0) {
                            // Long arithmetic before the division: 512000 of 2048000 bytes gives
                            // 25.
                            progress = (int) (count * 100 / length);
                            mHandler.sendEmptyMessage(DOWNLOAD);
                        }
                    }
                } finally {
                    // Closed in finally, so a read or write error still frees the file and the
                    // connection; that exception also skips the finish message below.
                    fos.close();
                    response.close();
                }
                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
            }
        });
    }

    /**
     * 安装APK
     */
    private void installApk() {
        // getUriForFile needs a FileProvider registered under this authority whose paths cover the
        // external cache directory.
        Uri uri = FileProvider.getUriForFile(mContext, "org.bratano.app.fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the grant lets the
        // installer read the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
