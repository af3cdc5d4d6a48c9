/*
 * Resolves a base URL for a service type from a string-array resource named type + "_url" in the
 * host app's R class, looked up by reflection. The entry is picked by the configured environment,
 * and any lookup failure or an array shorter than four entries yields null.
 */
package app.cache2

import android.content.Context
import android.util.Log
import net.jalvovia.request.result.UrlResolver
import app.core.SdkConfig
import app.env.Environment2

 class ResourceUrlProvider : UrlResolver {


     private fun getArrayId(context: Context, name: String): Int {
         return getResourceId(context, "array", name)
     }

     private fun getResourceId(paramContext: Context, type: String, field: String): Int {
         var result: Int = 0
         try {
             val clz = Class.forName(paramContext.packageName + ".R$" + type)
             val resourceField = clz.getField(field)
             // Reads the static int field through reflection; on any failure the id stays 0, which
             // makes the later getStringArray throw and resolveUrl return null.
             result = Integer.parseInt(resourceField.get(resourceField.name).toString())
         } catch (e: Exception) {
             Log.e("getIdByReflection error", e.message)
         }

         return result
     }

     private fun getStringArray(context: Context , name: String): Array<String> {
         val resourceId = getArrayId(context, name)
         return context.resources.getStringArray(resourceId)
     }

     override fun resolveUrl(type: String): String? {
         val array: Array<String>
         try {
             // For example, type "login" looks up the array resource login_url.
             array = getStringArray(SdkConfig.getInstance().context, type + "_url")
         } catch (e: Exception) {
             e.printStackTrace()
             return null
         }
         // Index layout: 0 for alpha in dev mode, 1 for alpha in other modes, 2 for beta, 3 for
         // release; a null or unmatched environment also falls back to index 3.
         if (array.size >= 4) {
             val env = SdkConfig.getInstance().env
             if (env != null) {
                 when (env) {
                     Environment2.ENV_ALPHA ->
                         return if (Environment2.Mode.MODE_DEV == SdkConfig.getInstance().mode) array[0] else array[1]
                     Environment2.ENV_BETA -> return array[2]
                     Environment2.ENV_RELEASE -> return array[3]
                 }
             }
             return array[3]
         }

         return null

     }
 }
