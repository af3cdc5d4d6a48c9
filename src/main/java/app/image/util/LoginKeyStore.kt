package app.image.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import app.account.AccountConfig

object LoginKeyStore {

    fun setLoginKey(context: Context, appKey: String) {
        // The lookup below returns a copy of the meta-data, so AccountConfig, which reads
        // HJ_LOGIN_KEY, keeps the key.
        AccountConfig.getInstance().setLoginKey(appKey)
        try {
            val info: ApplicationInfo = context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            // A missing metaData bundle throws here and is caught. The key is also written into
            // the bundle returned by this lookup.
            val bundle: Bundle = info.metaData
            bundle.putString("HJ_LOGIN_KEY", appKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
