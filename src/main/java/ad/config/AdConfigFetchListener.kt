/*
 * Applies a fetched ad config: the first string of a response array goes to AdManager.parseConfig
 * and is then saved under "AdConfig".
 */
package ad.config

import app.net.handler.KeyValueStore
import app.net.response.ResponseCallback
import org.json.JSONObject

class AdConfigFetchListener : ResponseCallback {
    override fun onSuccess(data: String) {
        try {
            // A missing array or bad JSON throws here, and the empty catch drops it.
            val config = JSONObject(data).optJSONArray("yDdMTL").optString(0)
            if (config.isNotEmpty()) {
                AdManager.parseConfig(config)
                KeyValueStore.mmkv?.putString("AdConfig", config)
            }
        } catch (e: Exception) {
        }
    }

    override fun onError(code: Int, retry: Int, message: String, data: String) {

    }
}
