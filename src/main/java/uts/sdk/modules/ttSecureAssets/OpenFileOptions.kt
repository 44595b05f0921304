/*
 * Typed options for opening a sealed file: encrypted path, asset id, a PathResult success callback
 * and a fail callback.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class OpenFileOptions(
    @JsonNotNull var encryptedPath: String,
    @JsonNotNull var assetId: String,
    var success: (PathResult) -> Unit,
    var fail: (String) -> Unit
) : UTSObject()
