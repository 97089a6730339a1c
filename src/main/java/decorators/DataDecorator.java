package decorators;

import java.util.List;

import org.elbeno.data.BinaryDataMatrix;
import org.elbeno.data.CSVDataMatrix;
import org.elbeno.data.Data;
import org.elbeno.data.DecimalDataElement;
import org.elbeno.data.TextDataElement;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.util.AbstractEntity;

/**
 * A Data record defines a matrix whose values are kept elsewhere: as DecimalDataElement or
 * TextDataElement rows, or in the file of a BinaryDataMatrix or CSVDataMatrix record. Its
 * definition (feature type, target type, value type, storage) can't change while values are
 * stored, and removing it removes its values.
 */
public class DataDecorator<E extends Data> extends MapperDecorator<E>
{
	/**
	 * hasValues and removeValues look in all four storages whatever the Data's storage says. So
	 * values left in another storage still count and still get removed.
	 */
	@SuppressWarnings("unchecked")
	private static final Class<? extends AbstractEntity>[] VALUE_TYPES = new Class[]
	{ DecimalDataElement.class, TextDataElement.class, BinaryDataMatrix.class, CSVDataMatrix.class };

	public DataDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	/** Whether values of the matrix are stored, in any storage. */
	public static boolean hasValues(Database db, Data data) throws DatabaseException
	{
		for (Class<? extends AbstractEntity> c : VALUE_TYPES)
			if (db.query(c).eq("Data", data.getId()).count() > 0) return true;
		return false;
	}

	/** Removes the stored values of the matrix, from every storage. */
	public static void removeValues(Database db, Data data) throws DatabaseException
	{
		for (Class<? extends AbstractEntity> c : VALUE_TYPES)
			db.remove(db.query(c).eq("Data", data.getId()).find());
	}

	private static String definition(Data d)
	{
		// Any change to one of the four fields changes this string. Null fields become "null", so
		// null compared with null counts as unchanged.
		return d.getFeatureType() + "/" + d.getTargetType() + "/" + d.getValueType() + "/" + d.getStorage();
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		for (E d : entities)
		{
			// Compared against the stored record, not the incoming one. A record not found passes
			// through.
			Data stored = getDatabase().findById(Data.class, d.getId());
			// Changes to the name or other fields are allowed even while values are stored.
			if (stored != null && !definition(stored).equals(definition(d)) && hasValues(getDatabase(), stored)) throw new DatabaseException(
					"data matrix '" + stored.getName() + "' holds values: remove them before changing its types or storage");
		}
		// Every record is checked before any is written, so one refusal stops the whole list.
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		// Values go first, so none is left pointing at a removed Data.
		for (E d : entities)
			removeValues(getDatabase(), d);
		return super.remove(entities);
	}
}
