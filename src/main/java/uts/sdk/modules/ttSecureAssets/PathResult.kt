/*
 * Wraps the path string that the sealing and file-opening operations report on success.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class PathResult(
    @JsonNotNull var path: String
) : UTSObject()
