/*
 * JSON-object callbacks that purgeTempFilesByJs wraps into PurgeTempFilesOptions; unset fields
 * throw when read.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class PurgeTempFilesOptionsJSONObject : UTSJSONObject() {
    lateinit var success: UTSCallback
    lateinit var fail: UTSCallback
}
