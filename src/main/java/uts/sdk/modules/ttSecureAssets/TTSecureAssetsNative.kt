package uts.sdk.modules.ttSecureAssets

import android.content.Context
import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Seals assets in this module's own format: a magic, a random IV, then the AES-GCM ciphertext
 * with its tag, under a key derived from the app's package and the asset id. Sealed files live in
 * the app's files dir; opened copies are temporary files in its cache dir, which purge clears.
 */
object TTSecureAssetsNative {
	/**
	 * Also fed as AAD, so a changed header fails the tag check.
	 */
	private val MAGIC = "TTSA1".toByteArray(Charsets.US_ASCII)
	private const val IV_BYTES = 12
	private const val TAG_BITS = 128
	private const val SEALED_SUFFIX = ".tts"

	/**
	 * Created on every call, so a seal never finds the directory missing.
	 */
	private fun sealedDir(context: Context) = File(context.filesDir, "tt_secure_assets").apply { mkdirs() }

	/**
	 * Not created here; openFile creates it before writing a copy.
	 */
	private fun tempDir(context: Context) = File(context.cacheDir, "tt_secure_assets_tmp")

	private fun key(context: Context, assetId: String): SecretKeySpec {
		val digest = MessageDigest.getInstance("SHA-256")
			.digest("${context.packageName}\u0000$assetId".toByteArray(Charsets.UTF_8))
		return SecretKeySpec(digest, "AES")
	}

	private fun seal(context: Context, plain: ByteArray, assetId: String, name: String): String {
		// A fresh IV per seal, as every seal under one asset id uses the same key.
		val iv = ByteArray(IV_BYTES).also { SecureRandom().nextBytes(it) }
		val cipher = Cipher.getInstance("AES/GCM/NoPadding")
		cipher.init(Cipher.ENCRYPT_MODE, key(context, assetId), GCMParameterSpec(TAG_BITS, iv))
		cipher.updateAAD(MAGIC)
		// The UUID prefix keeps seals of the same source name from overwriting each other.
		val sealed = File(sealedDir(context), "${UUID.randomUUID()}_$name$SEALED_SUFFIX")
		// Layout: 5-byte magic, 12-byte IV, then the ciphertext with its 16-byte tag.
		sealed.writeBytes(MAGIC + iv + cipher.doFinal(plain))
		return sealed.absolutePath
	}

	private fun unseal(context: Context, sealedPath: String, assetId: String): ByteArray {
		val bytes = File(sealedPath).readBytes()
		// Checks the header before decrypting; a file holding only the header is rejected.
		require(bytes.size > MAGIC.size + IV_BYTES && bytes.copyOf(MAGIC.size).contentEquals(MAGIC)) { "not a sealed file: $sealedPath" }
		val buffer = ByteBuffer.wrap(bytes, MAGIC.size, bytes.size - MAGIC.size)
		val iv = ByteArray(IV_BYTES).also { buffer.get(it) }
		val cipher = Cipher.getInstance("AES/GCM/NoPadding")
		cipher.init(Cipher.DECRYPT_MODE, key(context, assetId), GCMParameterSpec(TAG_BITS, iv))
		cipher.updateAAD(MAGIC)
		try {
			// Decrypts what follows the header; a wrong asset id or any changed byte fails the
			// tag.
			return cipher.doFinal(bytes, MAGIC.size + IV_BYTES, bytes.size - MAGIC.size - IV_BYTES)
		} catch (e: AEADBadTagException) {
			throw IllegalStateException("wrong asset id or damaged file: $sealedPath")
		}
	}

	/** Runs the work; its result goes to success, any failure to fail with a message. */
	private fun <T> answer(success: (T) -> Unit, fail: (String) -> Unit, work: () -> T) {
		// Any Exception from the work goes to fail, with its message, or its type when it has
		// none.
		val result = try {
			work()
		} catch (e: Exception) {
			fail(e.message ?: e.toString())
			return
		}
		// Called outside the try, so an exception from success propagates instead of reaching
		// fail.
		success(result)
	}

	fun sealFile(context: Context, sourcePath: String, assetId: String, success: (String) -> Unit, fail: (String) -> Unit) = answer(success, fail) {
		val source = File(sourcePath)
		require(source.isFile) { "source file not found: $sourcePath" }
		seal(context, source.readBytes(), assetId, source.name)
	}

	fun openFile(context: Context, encryptedPath: String, assetId: String, success: (String) -> Unit, fail: (String) -> Unit) = answer(success, fail) {
		val plain = unseal(context, encryptedPath, assetId)
		// The copy keeps the sealed name minus .tts, so opening one sealed file twice overwrites
		// the same copy.
		val copy = File(tempDir(context).apply { mkdirs() }, File(encryptedPath).name.removeSuffix(SEALED_SUFFIX))
		copy.writeBytes(plain)
		copy.absolutePath
	}

	fun sealText(context: Context, text: String, assetId: String, success: (String) -> Unit, fail: (String) -> Unit) = answer(success, fail) {
		seal(context, text.toByteArray(Charsets.UTF_8), assetId, "text")
	}

	fun openText(context: Context, encryptedPath: String, assetId: String, success: (String) -> Unit, fail: (String) -> Unit) = answer(success, fail) {
		String(unseal(context, encryptedPath, assetId), Charsets.UTF_8)
	}

	/**
	 * The Unit result is mapped to the no-argument success.
	 */
	fun removeFile(context: Context, path: String, success: () -> Unit, fail: (String) -> Unit) = answer({ _: Unit -> success() }, fail) {
		val file = File(path)
		// Deletes any file at the path, sealed or not; a missing file is a failure.
		check(file.isFile) { "file not found: $path" }
		check(file.delete()) { "cannot remove: $path" }
	}

	fun purgeTempFiles(context: Context, success: () -> Unit, fail: (String) -> Unit) = answer({ _: Unit -> success() }, fail) {
		val dir = tempDir(context)
		// A missing directory counts as purged.
		check(!dir.exists() || dir.deleteRecursively()) { "cannot purge: $dir" }
	}

	fun fileExists(context: Context, path: String, success: (String) -> Unit, fail: (String) -> Unit) = answer(success, fail) {
		// Answers "true" or "false" as a string; a directory also counts as existing.
		File(path).exists().toString()
	}
}
