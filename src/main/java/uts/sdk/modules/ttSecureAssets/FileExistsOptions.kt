/*
 * Options for fileExists: the path to check, an ExistsResult success callback and a fail callback
 * that gets an error string.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class FileExistsOptions(
    @JsonNotNull var path: String,
    var success: (ExistsResult) -> Unit,
    var fail: (String) -> Unit
) : UTSObject()
