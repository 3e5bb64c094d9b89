/*
 * Runs after LeakCanary's default leak handling and sends each found, non-excluded leak to a
 * remote endpoint. afterDefaultHandling cuts the package, version and root text out of the report
 * string and passes them, with the class name and BuildInfo.buildTime, to uploadLeak. uploadLeak
 * posts them as a form through one OkHttp client without blocking. A failure is saved as a
 * timestamped file under a leakCanary folder in external storage, while a response is only logged.
 */
package com.oblalor.test;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LeakUploadService extends DisplayLeakService {

    private OkHttpClient client = new OkHttpClient();
    private String mUrl = "http://leak-upload.example:9090/monkeytest";

    {
        // Replaces the default client with 15 s connect and 90 s read and write timeouts; field
        // initializers run first, so client is already set here.
        client = client.newBuilder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(90000, TimeUnit.MILLISECONDS)
                .writeTimeout(90000, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    protected void afterDefaultHandling(HeapDump heapDump, AnalysisResult result, String leakInfo) {
        if (!result.leakFound || result.excludedLeak) {
            return;
        } else {
            String className = result.className.toString();
            // Needs a first line shaped like "In pkg:version:...". For "In com.example.app:1.0:1."
            // this gives pkgName com.example.app and pkgVer 1.0, and other shapes throw an index
            // exception.
            String pkgName = leakInfo.trim().split(":")[0].split(" ")[1];
            String pkgVer = leakInfo.trim().split(":")[1];
            // The text after the second "*" in the block before the first blank line.
            String leakRoot = leakInfo.split("\n\n")[0].split("\\*")[2];
            String leakDetail = leakInfo;
            String buildTime = BuildInfo.buildTime;

            uploadLeak(className, pkgName, pkgVer, leakRoot, leakDetail, buildTime);
        }
    }

    private void uploadLeak(final String className, final String pkgName, final String pkgVer, final String leakRoot, final String leakDetail, final String buildTime) {
        final Request.Builder builder = new Request.Builder();
        FormBody.Builder params = new FormBody.Builder();
        params.add("className", className);
        params.add("pkgName", pkgName);
        params.add("pkgVer", pkgVer);
        params.add("leakRoot", leakRoot);
        params.add("leakDetail", leakDetail);
        params.add("buildtime", buildTime);
        builder.addHeader("model", Build.MODEL);
        builder.post(params.build());
        builder.url(mUrl);

        Call call = client.newCall(builder.build());
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, so the error
        // file is written off the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("LeakUploadService", "err:" + e.getMessage());
                writeLogFile("err-" + getCurrentTime().replace(":", "-") + ".log", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it.
                Log.d("LeakUploadService", "response:" + response.body().string());
            }
        });
    }

    /**
     * 创建文件或文件夹
     *
     * @param filePath 路径
     */
    static void createFileOrDirectory(String filePath) {
        File file = new File(filePath);
        // A dot anywhere in the path means a file. mkdir creates only the last level, so the
        // parent must already exist.
        if (filePath.indexOf(".") != -1) {

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            System.out.println("创建了文件");
        } else {
            if (!file.exists()) {
                file.mkdir();
            }
            System.out.println("创建了文件夹");
        }
    }

    /**
     * 日志输出到文件保存
     *
     * @param fileName 文件名
     * @param content  信息内容
     */
    static void writeLogFile(String fileName, String content) {
        File file = null;
        FileOutputStream fos = null;

        createFileOrDirectory(Environment.getExternalStorageDirectory() + "/leakCanary");
        file = new File(Environment.getExternalStorageDirectory() + "/leakCanary", fileName);

        try {
            // Overwrites any file with the same name rather than appending to it.
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

}
