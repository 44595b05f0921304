/*
 * Result object that carries a single text string marked @JsonNotNull.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class TextResult(
	@JsonNotNull open var text: String
) : UTSObject()
