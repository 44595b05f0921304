package zip4j.crypto;

import zip4j.exception.ZipException;

/**
 * Encrypts buffer contents; one overload takes a start and length range, the other the whole
 * array.
 */
public interface IEncrypter
{
	/**
	 * @throws ZipException：If something goes wrong
	 */
	int encryptData(byte[] buff,int start,int len) throws ZipException;
	
	/**
	 * @throws ZipException：If something goes wrong
	 */
	int encryptData(byte[] buff) throws ZipException;
}
