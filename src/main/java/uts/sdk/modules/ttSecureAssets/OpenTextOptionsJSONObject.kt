/*
 * JSON-object form that openTextByJs copies into OpenTextOptions; reading any unset lateinit field
 * throws.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class OpenTextOptionsJSONObject : UTSJSONObject() {
    lateinit var encryptedPath: String
    lateinit var assetId: String
    lateinit var success: UTSCallback
    lateinit var fail: UTSCallback
}
