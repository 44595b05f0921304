package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.UTSObject

/**
 * The answer of fileExists.
 */
class ExistsResult(
	var exists: Boolean
) : UTSObject()
