/*
 * Downloads an APK with Retrofit and OkHttp, reports progress through OnDownloadListener, then
 * opens the system package installer on the saved file. Each download call builds a new client and
 * service, stores the pending request in call so that cancel can abort it, and enqueues it. The
 * callback runs on a single-thread executor. It wraps the response stream to count bytes, writes
 * the stream to the fixed APK path and then calls install. The listener gets isComplate true with
 * -1, -1 on failure or an empty body, and true with real totals at end of stream.
 */
package com.android.jsbcmasterapp.utils.retrofit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider

import com.android.jsbcmasterapp.utils.retrofit.config.SSLSocketClient
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation

import java.io.File
import java.io.FilterInputStream
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@NBSInstrumented
class DownloadApiRequest {

    /**
     * Assigned only by download, so cancel must come after at least one download call, or this
     * lateinit property throws when read.
     */
    lateinit var call: Call<ResponseBody>

    fun download(context: Activity, fileUrl: String, isForce: Boolean, listener: OnDownloadListener){

        val builder = NBSOkHttp3Instrumentation.builderInit()
        builder
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(context)!!)
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())

        // Both limits are 5 seconds; the read timeout applies to each wait for data, not to the
        // whole transfer.
        builder.connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)

        val mApiService = Retrofit.Builder()
                .baseUrl("https://www.baidu.com")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                // the answer is read and written to disk off the main thread
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .build()
                .create(ApiService::class.java)

        call = mApiService.downloadFile(fileUrl)

        call.enqueue(object : Callback<ResponseBody> {

            // A call aborted through cancel also ends up here, so the listener sees the same
            // (true, -1, -1) as for a network error.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                listener.onDownload(true,
                        -1, -1)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // An unknown length (-1) or a zero length falls through to the elvis branch at the
                // end: it reports (true, -1, -1) and nothing is written to disk.
                response.body()?.takeIf {
                    it.contentLength() > 0
                }?.let {
                    val progressInputStream = object : FilterInputStream(it.byteStream()) {

                        var totalCount = 0

                        override fun read(): Int {
                            val count = super.read()
                            totalCount += count
                            listener.onDownload(false,
                                    it.contentLength(), totalCount.toLong())
                            return count
                        }

                        // With contentLength 1000 and reads of 400, 600 and then -1, the listener
                        // gets (false, 1000, 400), (false, 1000, 1000) and finally (true, 1000,
                        // 1000).
                        override fun read(buffer: ByteArray, offset: Int, count: Int): Int {
                            val size = super.read(buffer, offset, count)
                            // maxOf keeps the -1 end-of-stream result out of the running total.
                            totalCount += maxOf(size, 0)
                            if (size <= 0) {
                                listener.onDownload(true,
                                        it.contentLength(), totalCount.toLong())
                            } else if (totalCount <= it.contentLength()) {
                                listener.onDownload(false,
                                        it.contentLength(), totalCount.toLong())
                            }
                            return size
                        }
                    }

                    // Anything already at this path, even a directory, is removed before the new
                    // file is written.
                    val apkFile = File("${Constants.Const.APK_DIR}/${Constants.Const.APK_NAME}")
                    if(apkFile.exists())
                        apkFile.deleteRecursively()


                    // Writing pulls bytes through the wrapper, so progress callbacks fire on the
                    // executor thread during this call, and install runs only after it returns.
                    FileUtils.writeInputStreamToFile(progressInputStream, File("${Constants.Const.APK_DIR}/${Constants.Const.APK_NAME}"))

                    install(context, "${Constants.Const.APK_DIR}/${Constants.Const.APK_NAME}")
                } ?: listener.onDownload(true, -1, -1)
            }

        })
    }

    fun install(context: Activity, filePath: String){
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val file = File(filePath)
            // From Android N, file URIs cannot be passed to other apps, so a FileProvider content
            // URI with a read grant is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun cancel(){
        call.cancel()
    }

    /**
     * isComplate is true both on success and on failure; a total of -1 marks the failure case.
     */
    interface OnDownloadListener {
        fun onDownload(isComplate: Boolean,
                       total: Long,
                       current: Long)
    }
}
