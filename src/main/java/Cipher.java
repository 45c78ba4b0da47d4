import org.bouncycastle.crypto.BufferedBlockCipher;

public class Cipher {

	private BufferedBlockCipher blockCipher = new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(new org.bouncycastle.crypto.modes.CBCBlockCipher(new org.bouncycastle.crypto.engines.BlowfishEngine() ) );
	private org.bouncycastle.crypto.params.KeyParameter keyParameter;

	/**
	 * The key object is built once and passed to blockCipher on every encrypt and decrypt.
	 */
	public Cipher(final byte[] key)  {
		keyParameter = new org.bouncycastle.crypto.params.KeyParameter(key);
	}

	private byte[] transform(final byte[] in) throws org.bouncycastle.crypto.InvalidCipherTextException {

		// Allocate buffer for transformed data
		int outLen  = blockCipher.getOutputSize(in.length);
		// Buffer sized by blockCipher.getOutputSize; the result is cut down below when fewer bytes
		// are produced.
		byte out[] = new byte[outLen];

		int bytesProcessed = blockCipher.processBytes(in, 0, in.length, out, 0);
		bytesProcessed += blockCipher.doFinal(out, bytesProcessed);

		if (bytesProcessed < outLen) {
			// Copy processed data into new byte array
			// which has exactly the crypted data length
			byte[] t = new byte[bytesProcessed];
			System.arraycopy(out, 0, t, 0, bytesProcessed);
			out = t;
		}

		return out;
	}

	/**
	 * Synchronized because the shared blockCipher is re-set on every call, so concurrent calls
	 * would mix modes.
	 */
	synchronized public byte[] encrypt(final byte[] raw) throws org.bouncycastle.crypto.InvalidCipherTextException {

		// Null or empty input gives an empty result
		if (raw == null || raw.length == 0) return new byte[0];

		// The mode must be set before transform; decrypt passes false instead.
		blockCipher.init(true, keyParameter);
		return transform(raw);
	}

	synchronized public byte[] decrypt(final byte[] encrypted) throws org.bouncycastle.crypto.InvalidCipherTextException {

		// Null or empty input gives an empty result
		if (encrypted == null || encrypted.length == 0) return new byte[0];

		blockCipher.init(false, keyParameter);
		return transform(encrypted);
	}
}
