/*
 * Callbacks for purgeTempFiles: a no-argument success, and fail receiving an error string.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.UTSObject

class PurgeTempFilesOptions(
    var success: () -> Unit,
    var fail: (String) -> Unit
) : UTSObject()
