package decorators;

import java.util.List;
import java.util.regex.Pattern;

import org.elbeno.core.RuntimeProperty;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.security.Login;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.AbstractEntity;

/**
 * Checks the names of new and changed records against the naming rule that the Naming policy
 * screen sets. Under the strict rule a name starts with a letter and holds only letters, digits
 * and underscores (so that it can name a row or column in R); under the loose rule any name that
 * is not blank is taken. The strict rule is on while a RuntimeProperty named STRICT exists.
 */
public class NameableDecorator<E extends AbstractEntity> extends MapperDecorator<E>
{
	public static final String STRICT = "namingpolicy_strict";
	/**
	 * matches() needs the whole name to fit: "gene_1" passes, "1gene" and "gene-1" do not.
	 */
	public static final Pattern STRICT_NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*");

	public NameableDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	/** Read past the security decorators: the rule holds for every user. */
	public static boolean isStrict(Database db) throws DatabaseException
	{
		Login login = db.getLogin();
		// SimpleLogin makes the count ignore the current user's read rights. The finally block
		// restores the user's login even when the query throws.
		db.setLogin(new SimpleLogin());
		try
		{
			return db.query(RuntimeProperty.class).eq("name", STRICT).count() > 0;
		}
		finally
		{
			db.setLogin(login);
		}
	}

	/** Null when the name follows the rule, else why it does not. */
	public static String checkName(String name, boolean strict)
	{
		// Empty or whitespace-only names are refused under both rules. Strict names are not
		// trimmed, so " a" fails.
		if (name == null || name.trim().isEmpty()) return "a name is required";
		if (strict && !STRICT_NAME.matcher(name).matches()) return "name '" + name
				+ "' breaks the strict naming policy: it must start with a letter and hold only letters, digits and underscores";
		return null;
	}

	private void check(List<E> entities) throws DatabaseException
	{
		// Read once per call, so the whole list is checked against one rule.
		boolean strict = isStrict(getDatabase());
		for (E e : entities)
		{
			// The generic get works for any entity type. A non-String name is checked by its
			// toString.
			Object name = e.get("name");
			String error = checkName(name == null ? null : name.toString(), strict);
			if (error != null) throw new DatabaseException(error);
		}
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		check(entities);
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		check(entities);
		return super.update(entities);
	}
}
