/*
 * JSON-object form of the existence-check options; reading any field before it is set throws.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class FileExistsOptionsJSONObject : UTSJSONObject() {
    lateinit var path: String
    lateinit var success: UTSCallback
    lateinit var fail: UTSCallback
}
