/*
 * Shows a teacher's picture loaded from a URL and saves it to the phone's album. The constructor
 * registers a LoadSir wrapper around the image view and starts a Glide request whose result fills
 * teacherBitmap. The save button does nothing until that field is set. Once set, it asks for
 * storage permission and then writes the bitmap as a JPEG in a TaskScheduler task. The path
 * returned by saveBitmapToFile decides which toast appears.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import app.loadsir.ImageErrorCallback
import app.loadsir.ImageLoadingCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quavivik.browser.util.AppUtil
import com.quavivik.browser.util.FileCacheUtils
import com.quavivik.restvolley.Task
import com.quavivik.restvolley.TaskScheduler
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.mitalia.classx.R
import app.lib.common.util.ToastUtils2
import lib.common.permission.PermissionCallback
import lib.common.permission.PermissionManager
import lib.common.permission.PermissionRequest
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class AddTeacherDialog(context: Context, url: String) : Dialog(context) {

    /**
     * Stays null until Glide reports success, so the save button is a no-op while the image is
     * loading or after it has failed.
     */
    private var teacherBitmap: Bitmap? = null

    private lateinit var loadService: LoadService<Any>

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.classx_app_dialog_add_teacher)
        // Loading is the default callback, so the image area shows the loading state as soon as it
        // is registered.
        val loadSir = LoadSir.Builder()
            .addCallback(ImageLoadingCallback())
            .addCallback(ImageErrorCallback())
            .setDefaultCallback(ImageLoadingCallback::class.java)
            .build()
        // The lambda is LoadSir's reload listener: tapping a shown callback view switches back to
        // loading and starts a fresh request for the same URL.
        loadService = loadSir.register(findViewById<ImageView>(R.id.iv_teacher)) {
            loadService.showCallback(ImageLoadingCallback::class.java)
            loadTeacherImage(loadService, url)
        }
        // The back key and outside taps do not close the dialog; only iv_close does.
        setCancelable(false)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            this.dismiss()
        }
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            teacherBitmap?.let { bitmap ->
                requestSaveWithPermission(bitmap)
            }
        }
        // Starts the first request; later requests come only from the reload listener.
        loadTeacherImage(loadService, url)
    }

    /**
     * On API 29 and above, also inserts the file into MediaStore, using fileName as both title and
     * description. A FileNotFoundException there is only printed. The album refresh through
     * FileCacheUtils runs on every API level.
     */
    private fun insertImageToAlbum(file: File, fileName: String) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                MediaStore.Images.Media.insertImage(
                    context.contentResolver, file.absolutePath, fileName, fileName
                )
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
        FileCacheUtils.noticeAlbumToUpdate(context, file)
    }

    private fun loadTeacherImage(loadService: LoadService<Any>, url: String) {
        // Both listener methods return false, so Glide still delivers the bitmap into iv_teacher
        // itself; the listener only updates state around it.
        Glide.with(context).asBitmap().load(url)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    loadService.showCallback(ImageErrorCallback::class.java)
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Keeping the bitmap here is what later enables saving, and a later successful
                    // reload replaces it.
                    teacherBitmap = resource
                    loadService.showSuccess()
                    // Changes the save button's background once an image is available to save.
                    findViewById<Button>(R.id.btn_save).setBackgroundResource(R.drawable.classx_app_login_btn)
                    return false
                }
            })
            .into(findViewById<ImageView>(R.id.iv_teacher))
    }

    private fun requestSaveWithPermission(teacherBitmap: Bitmap) {
        // Requests WRITE_EXTERNAL_STORAGE with a rationale made of the app name followed by a
        // string resource. With needGotoSetting(true), the library may send the user to system
        // settings.
        PermissionManager.with(context)
            .request(
                PermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE")
                    .rationalMessage("${AppUtil.getAppName(context)}${this.context.getString(R.string.classx_app_turn_on_storage_permissions)}")
                    .needGotoSetting(true),
                object : PermissionCallback {
                    override fun permissionDenied() {
                        ToastUtils2.show(this@AddTeacherDialog.context, R.string.classx_app_need_permissions)
                    }

                    override fun permissionGranted() {
                        // The task takes no input. onDoInBackground returns the saved path, and
                        // onPostExecuteForeground turns it into a toast.
                        TaskScheduler.execute(object : Task<Any, String>(null) {
                            override fun onDoInBackground(input: Any?): String? {
                                // Writing the file and inserting it into the album both happen
                                // inside this task.
                                return saveBitmapToFile(context, teacherBitmap)
                            }

                            override fun onPostExecuteForeground(result: String?) {
                                // A null or empty path, the failure result of saveBitmapToFile,
                                // shows the failure toast.
                                if (!TextUtils.isEmpty(result)) {
                                    ToastUtils2.show(
                                        this@AddTeacherDialog.context,
                                        R.string.classx_app_save_album
                                    )
                                } else {
                                    ToastUtils2.show(
                                        this@AddTeacherDialog.context,
                                        R.string.classx_app_save_fail
                                    )
                                }
                            }
                        })
                    }
                }
            )
    }

    /**
     * Returns the absolute path of the written JPEG, or null when the bitmap is null or any step
     * of the write throws. The album is updated only on success.
     */
    fun saveBitmapToFile(context: Context?, bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        var fileName: String?
        var fos: FileOutputStream? = null
        var file: File?
        fileName = System.currentTimeMillis().toString() + ""
        try {
            val sdCardName = FileCacheUtils.getOneLevelPicSavePath(context, fileName)
            file = File(sdCardName)
            // Parent directories and the file are created only when missing; FileOutputStream then
            // truncates an existing file.
            if (!file.exists()) {
                val parentFile = file.parentFile
                if (parentFile != null) {
                    parentFile.mkdirs()
                }
                file.createNewFile()
            }
            fos = FileOutputStream(file)
            // JPEG at quality 80. The stream is closed here on success and in the catch block on
            // failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                fos?.close()
            } catch (ignored: Exception) {
            }
            return null
        }
        // file is always assigned before the try block completes normally, so the non-null
        // assertions hold on this path.
        insertImageToAlbum(file!!, fileName)
        return file!!.absolutePath
    }
}
