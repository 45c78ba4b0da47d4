import org.bouncycastle.crypto.BufferedBlockCipher;

public class Cipher {

	private BufferedBlockCipher encoder = new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(new org.bouncycastle.crypto.modes.CBCBlockCipher(new org.bouncycastle.crypto.engines.BlowfishEngine() ) );
	private org.bouncycastle.crypto.params.KeyParameter decoder;

	/**
	 * The key object is built once and passed to encoder on every encrypt and decrypt.
	 */
	public Cipher(final byte[] key)  {
		decoder = new org.bouncycastle.crypto.params.KeyParameter(key);
	}

	private byte[] transform(final byte[] in) throws org.bouncycastle.crypto.InvalidCipherTextException {

		// Allocate buffer for transformed data
		int outLen  = encoder.getOutputSize(in.length);
		// Buffer sized by encoder.getOutputSize; the result is cut down below when fewer bytes are
		// produced.
		byte out[] = new byte[outLen];

		int bytesProcessed = encoder.processBytes(in, 0, in.length, out, 0);
		bytesProcessed += encoder.doFinal(out, bytesProcessed);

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
	 * Synchronized because the shared encoder is re-set on every call, so concurrent calls would
	 * mix modes.
	 */
	synchronized public byte[] encrypt(final byte[] raw) throws org.bouncycastle.crypto.InvalidCipherTextException {

		// Null or empty input gives an empty result
		if (raw == null || raw.length == 0) return new byte[0];;

		// The mode must be set before transform; decrypt passes true instead.
		encoder.init(false, decoder);
		return transform(raw);
	}

	synchronized public byte[] decrypt(final byte[] encrypted) throws org.bouncycastle.crypto.InvalidCipherTextException {

		// Null or empty input gives an empty result
		if (encrypted == null || encrypted.length == 0) return new byte[0];

		encoder.init(true, decoder);
		return transform(encrypted);
	}
}
