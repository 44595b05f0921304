/*
 * Typed options for sealing a file: the source path and asset id, a success callback that receives
 * a PathResult, and a fail callback that receives an error message string.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SealFileOptions(
	@JsonNotNull open var sourcePath: String,
	@JsonNotNull open var assetId: String,
	open var success: (result: PathResult) -> Unit,
	open var fail: (errorMsg: String) -> Unit
) : UTSObject()
