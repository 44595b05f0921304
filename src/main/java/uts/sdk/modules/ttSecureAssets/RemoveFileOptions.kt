/*
 * Options for removeFile: the target path, a no-argument success callback and a string-error fail
 * callback.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class RemoveFileOptions(
    @JsonNotNull var path: String,
    var success: () -> Unit,
    var fail: (String) -> Unit
) : UTSObject()
