/*
 * The seal-text options in JSON-object form, with untyped UTSCallback callbacks and lateinit
 * fields that throw if read unset.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class SealTextOptionsJSONObject(): UTSJSONObject() {
	lateinit var text: String
	lateinit var assetId: String
	lateinit var success: UTSCallback
	lateinit var fail: UTSCallback
}
