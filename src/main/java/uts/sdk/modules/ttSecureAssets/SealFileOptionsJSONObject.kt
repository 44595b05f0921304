/*
 * The seal-file options in JSON-object form, where both callbacks are untyped UTSCallback values.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class SealFileOptionsJSONObject(): UTSJSONObject() {
	/**
	 * Reading any of these lateinit fields before assignment throws.
	 */
	lateinit var sourcePath: String
	lateinit var assetId: String
	lateinit var success: UTSCallback
	lateinit var fail: UTSCallback
}
