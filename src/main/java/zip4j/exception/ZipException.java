package zip4j.exception;

/**
 * Thrown when a zip entry cannot be encrypted or decrypted.
 */
public class ZipException extends Exception {
}
