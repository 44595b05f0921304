/*
 * Runs secure-asset operations by passing each request, with the application context, to
 * TTSecureAssetsNative. The native string result is wrapped in a result object for the caller's
 * success callback, and error strings go unchanged to fail. Each ByJs function copies fields from
 * a JSON-object options form into the typed options and forwards its callbacks, so both entry
 * points share one native call path. Every operation reads UTSAndroid.appContext with !!, so a
 * call made while that context is null throws a NullPointerException.
 */
package uts.sdk.modules.ttSecureAssets

import io.dcloud.uts.UTSAndroid

/**
 * Sealing a file and sealing text both wrap the native result string in a PathResult, while
 * openText wraps its string in a TextResult.
 */
val sealFile = { options: SealFileOptions ->
	val context = UTSAndroid.appContext!!
	TTSecureAssetsNative.sealFile(context, options.sourcePath, options.assetId, { result ->
		options.success(PathResult(result))
	}, { error ->
		options.fail(error)
	})
}

val openFile = { options: OpenFileOptions ->
	val context = UTSAndroid.appContext!!
	TTSecureAssetsNative.openFile(context, options.encryptedPath, options.assetId, { result ->
		options.success(PathResult(result))
	}, { error ->
		options.fail(error)
	})
}

val sealText = { options: SealTextOptions ->
	val context = UTSAndroid.appContext!!
	TTSecureAssetsNative.sealText(context, options.text, options.assetId, { result ->
		options.success(PathResult(result))
	}, { error ->
		options.fail(error)
	})
}

val openText = { options: OpenTextOptions ->
	val context = UTSAndroid.appContext!!
	TTSecureAssetsNative.openText(context, options.encryptedPath, options.assetId, { result ->
		options.success(TextResult(result))
	}, { error ->
		options.fail(error)
	})
}

val removeFile = { options: RemoveFileOptions ->
	val context = UTSAndroid.appContext!!
	TTSecureAssetsNative.removeFile(context, options.path, {
		// Removal reports no value, so success is invoked without arguments; purgeTempFiles does
		// the same.
		options.success()
	}, { error ->
		options.fail(error)
	})
}

val purgeTempFiles = { options: PurgeTempFilesOptions ->
	val context = UTSAndroid.appContext!!
	TTSecureAssetsNative.purgeTempFiles(context, {
		options.success()
	}, { error ->
		options.fail(error)
	})
}

fun fileExists(options: FileExistsOptions): Unit {
	val context = UTSAndroid.appContext!!
	// The native layer reports existence as a string; only the exact value "true" yields true, so
	// "True" or "1" yield false.
	TTSecureAssetsNative.fileExists(context, options.path, { result ->
		options.success(ExistsResult(result == "true"))
	}, { error ->
		options.fail(error)
	})
}

/**
 * Copies fields from the JSON object and passes the typed PathResult as is to the untyped success
 * callback; an unset field throws while the options are built, before any native call.
 */
fun sealFileByJs(options: SealFileOptionsJSONObject): Unit {
	sealFile(
		SealFileOptions(
			sourcePath = options.sourcePath,
			assetId = options.assetId,
			success = { result ->
				options.success(result)
			},
			fail = { error ->
				options.fail(error)
			}
		)
	)
}

fun openFileByJs(options: OpenFileOptionsJSONObject): Unit {
	openFile(
		OpenFileOptions(
			encryptedPath = options.encryptedPath,
			assetId = options.assetId,
			success = { result ->
				options.success(result)
			},
			fail = { error ->
				options.fail(error)
			}
		)
	)
}

fun sealTextByJs(options: SealTextOptionsJSONObject): Unit {
	sealText(
		SealTextOptions(
			text = options.text,
			assetId = options.assetId,
			success = { result ->
				options.success(result)
			},
			fail = { error ->
				options.fail(error)
			}
		)
	)
}

fun openTextByJs(options: OpenTextOptionsJSONObject): Unit {
	openText(
		OpenTextOptions(
			encryptedPath = options.encryptedPath,
			assetId = options.assetId,
			success = { result ->
				options.success(result)
			},
			fail = { error ->
				options.fail(error)
			}
		)
	)
}

fun removeFileByJs(options: RemoveFileOptionsJSONObject): Unit {
	removeFile(
		RemoveFileOptions(
			path = options.path,
			success = {
				options.success()
			},
			fail = { error ->
				options.fail(error)
			}
		)
	)
}

fun purgeTempFilesByJs(options: PurgeTempFilesOptionsJSONObject): Unit {
	purgeTempFiles(
		PurgeTempFilesOptions(
			success = {
				options.success()
			},
			fail = { error ->
				options.fail(error)
			}
		)
	)
}

fun fileExistsByJs(options: FileExistsOptionsJSONObject): Unit {
	fileExists(
		FileExistsOptions(
			path = options.path,
			success = { result ->
				options.success(result)
			},
			fail = { error ->
				options.fail(error)
			}
		)
	)
}
