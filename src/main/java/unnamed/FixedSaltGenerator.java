/*
 * Jasypt salt generator that returns the same salt bytes, in the default charset, on every call,
 * and asks for the salt to be included in the encrypted output.
 */
package unnamed;

import org.jasypt.salt.SaltGenerator;

public final class FixedSaltGenerator implements SaltGenerator
{
	private String salt;

	public FixedSaltGenerator(final String salt)
	{
		this.salt = salt;
	}

	@Override
	public final byte[] generateSalt(final int keyUsageBitLength)
	{
		return this.salt.getBytes();
	}

	@Override
	public final boolean includePlainSaltInEncryptionResults()
	{
		return true;
	}
}
