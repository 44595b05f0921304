/*
 * Options for removing a file, held as a JSON object: a path plus success and fail callbacks.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class RemoveFileOptionsJSONObject(): UTSJSONObject() {
	/**
	 * Like every lateinit field here, reading it before it is set throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var success: UTSCallback
	lateinit var path: String
	lateinit var fail: UTSCallback
}
