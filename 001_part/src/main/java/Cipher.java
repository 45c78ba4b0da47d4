import a.a.a.b_2;

public class Cipher {

	private b_2 encoder = new a.a.a.b.a_2(new a.a.a.b.b(new a.a.a.a.a_2() ) );
	private a.a.a.c.a_2 decoder;

	/**
	 * The key object is built once and passed to encoder on every encrypt and decrypt.
	 */
	public Cipher(final byte[] key)  {
		decoder = new a.a.a.c.a_2(key);
	}

	private byte[] transform(final byte[] in) throws a.a.a.f {

		// Allocate buffer for transformed data
		int outLen  = encoder.if__2(in.length);
		// Buffer sized by encoder.if__2; the result is cut down below when fewer bytes are
		// produced.
		byte out[] = new byte[outLen];

		int bytesProcessed = encoder.a(in, 0, in.length, out, 0);
		bytesProcessed += encoder.a(out, bytesProcessed);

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
	synchronized public byte[] encrypt(final byte[] raw) throws a.a.a.f {

		// Null or empty input gives an empty result
		if (raw == null || raw.length == 0) return new byte[0];;

		// The mode must be set before transform; decrypt passes true instead.
		encoder.a(false, decoder);
		return transform(raw);
	}

	synchronized public byte[] decrypt(final byte[] encrypted) throws a.a.a.f {

		// Null or empty input gives an empty result
		if (encrypted == null || encrypted.length == 0) return new byte[0];

		encoder.a(true, decoder);
		return transform(encrypted);
	}
}
