/*
 * Typed options for sealing a text string under an asset id, reporting either a PathResult or an
 * error message.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SealTextOptions(
	@JsonNotNull open var text: String,
	@JsonNotNull open var assetId: String,
	open var success: (result: PathResult) -> Unit,
	open var fail: (errorMsg: String) -> Unit
) : UTSObject()
