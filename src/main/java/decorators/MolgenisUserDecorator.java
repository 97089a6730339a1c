package decorators;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.elbeno.auth.ElbenoUser;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;

/**
 * Keeps user passwords as hashes: a new or changed password is stored as PREFIX followed by its
 * SHA-256 hash, which is what the Login screen compares with. A user needs a name and a password.
 */
public class MolgenisUserDecorator<E extends ElbenoUser> extends MapperDecorator<E>
{
	public static final String PREFIX = "sha256:";

	public MolgenisUserDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	/** The stored form of a password. */
	public static String hash(String password)
	{
		try
		{
			// UTF-8 bytes keep the hash independent of the platform charset. The result is
			// "sha256:" plus 64 hex digits, 71 characters in all.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(PREFIX);
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			// Java platforms are required to provide SHA-256.
			throw new RuntimeException(e);
		}
	}

	private void hashPasswords(List<E> entities) throws DatabaseException
	{
		for (E user : entities)
		{
			// Checked on add and update for every record before any write.
			if (user.getName() == null || user.getPassword() == null || user.getPassword().isEmpty()) throw new DatabaseException(
					"a user needs a name and a password");
			// A password already starting with PREFIX counts as hashed. So a user read back and
			// saved again is not hashed twice.
			if (!user.getPassword().startsWith(PREFIX)) user.setPassword(hash(user.getPassword()));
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
