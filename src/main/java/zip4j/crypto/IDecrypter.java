/*
 * Decrypts bytes in a buffer, either the whole buffer or a given range, returning an int.
 */
package zip4j.crypto;

import zip4j.exception.ZipException;

public interface IDecrypter {
	
	int decryptData(byte[] buff, int start, int len) throws ZipException;
	
	int decryptData(byte[] buff) throws ZipException;
}
