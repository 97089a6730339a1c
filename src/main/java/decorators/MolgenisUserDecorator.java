package decorators;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.elbeno.auth.ElbenoUser;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;

/**
 * Keeps user passwords as hashes: a new or changed password is stored as PREFIX followed by a
 * random salt and the PBKDF2 (HMAC-SHA256) hash of the password with that salt, which is what the
 * Login screen compares with; hashes stored earlier as SHA256_PREFIX and the plain SHA-256 hash
 * are still compared. A user needs a name and a password.
 */
public class MolgenisUserDecorator<E extends ElbenoUser> extends MapperDecorator<E>
{
	public static final String PREFIX = "pbkdf2:";

	public static final String SHA256_PREFIX = "sha256:";

	private static final int ITERATIONS = 210000;

	public MolgenisUserDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	/** The stored form of a password, with a new salt. */
	public static String hash(String password)
	{
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return hash(password, PREFIX + String.format("%032x", new BigInteger(1, salt)) + ":");
	}

	/** The stored form of a password with the salt and kind of the stored hash; equal to it when the password is right. */
	public static String hash(String password, String stored)
	{
		try
		{
			byte[] digest;
			String start = SHA256_PREFIX;
			if (stored != null && stored.startsWith(PREFIX))
			{
				start = stored.substring(0, stored.lastIndexOf(':') + 1);
				digest = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(
						new PBEKeySpec(password.toCharArray(), start.getBytes(StandardCharsets.UTF_8), ITERATIONS, 256)).getEncoded();
			}
			else digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(start);
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new RuntimeException(e);
		}
	}

	private void hashPasswords(List<E> entities) throws DatabaseException
	{
		for (E user : entities)
		{
			if (user.getName() == null || user.getPassword() == null || user.getPassword().isEmpty()) throw new DatabaseException(
					"a user needs a name and a password");
			if (!user.getPassword().startsWith(PREFIX) && !user.getPassword().startsWith(SHA256_PREFIX)) user.setPassword(hash(user.getPassword()));
		}
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		hashPasswords(entities);
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		hashPasswords(entities);
		return super.update(entities);
	}
}
