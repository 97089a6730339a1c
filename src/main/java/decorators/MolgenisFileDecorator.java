package decorators;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.elbeno.core.ElbenoFile;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;

/**
 * Keeps the stored file of a file-backed record in step with the record: the file is
 * FILESOURCE/type/name.extension, it moves when an update changes the name or extension, and it
 * is deleted with its record.
 */
public class MolgenisFileDecorator<E extends ElbenoFile> extends MapperDecorator<E>
{
	public MolgenisFileDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	/** Where the file of a record is kept. */
	public static File getFile(Database db, ElbenoFile f)
	{
		// __Type first, so a record keeps its folder when it is read as a supertype.
		String type = f.get__Type() != null ? f.get__Type() : f.getClass().getSimpleName();
		// Characters other than letters, digits, "_", "." and "-" become "_": "my file/1" gives
		// "my_file_1".
		String name = f.getName().replaceAll("[^a-zA-Z0-9_.-]", "_");
		// A null or empty extension gives no trailing dot.
		String ext = f.getExtension() == null || f.getExtension().isEmpty() ? "" : "." + f.getExtension();
		return new File(new File(db.getFilesource(), type.toLowerCase()), name + ext);
	}

	/** The stored file of each record by id, as the database holds the record now. */
	private Map<Integer, File> storedFiles(List<E> entities) throws DatabaseException
	{
		List<Object> ids = new ArrayList<Object>();
		for (E e : entities)
			ids.add(e.getId());
		Map<Integer, File> files = new LinkedHashMap<Integer, File>();
		// Reads through the mapper to get the names as stored. Records not in the database are
		// absent from the map.
		for (E e : getMapper().find(new QueryRule("id", QueryRule.Operator.IN, ids)))
			files.put(e.getId(), getFile(getDatabase(), e));
		return files;
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		// Must be read before super.update, because afterwards the database holds the new name.
		Map<Integer, File> before = storedFiles(entities);
		int count = super.update(entities);
		Map<Integer, File> after = storedFiles(entities);
		for (Integer id : before.keySet())
		{
			File from = before.get(id), to = after.get(id);
			// to is null when the record is gone. A missing old file is skipped, and an unchanged
			// path needs no move.
			if (to != null && from.exists() && !from.equals(to))
			{
				to.getParentFile().mkdirs();
				if (!from.renameTo(to)) throw new DatabaseException("could not move " + from + " to " + to);
			}
		}
		return count;
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		// Paths are read before the remove, because afterwards the records can no longer be found.
		Map<Integer, File> files = storedFiles(entities);
		int count = super.remove(entities);
		for (File f : files.values())
			if (f.exists() && !f.delete()) throw new DatabaseException("could not delete " + f);
		return count;
	}
}
