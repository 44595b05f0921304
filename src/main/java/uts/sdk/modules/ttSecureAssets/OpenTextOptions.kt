/*
 * Typed options for openText: encrypted path, asset id, a TextResult success callback and a string
 * fail callback.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class OpenTextOptions(
    @JsonNotNull var encryptedPath: String,
    @JsonNotNull var assetId: String,
    var success: (TextResult) -> Unit,
    var fail: (String) -> Unit
) : UTSObject()
