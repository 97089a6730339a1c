package plugins.genericwizard;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.Database.DatabaseAction;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.organization.Investigation;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Uploads an Excel workbook, a sheet per entity type: each sheet named after a type (case
 * ignored) is read as CSV with its first row as header and imported with the type's CSV reader,
 * the types in the order of their references, all in one transaction. Other sheets are skipped.
 */
public class GenericWizard extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	/**
	 * Cache for refType, keyed on class name and lower-case field; misses are stored as null too,
	 * so they are not looked up again.
	 */
	private static final Map<String, Class<?>> REFS = new HashMap<String, Class<?>>();

	public GenericWizard(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		if (!"upload".equals(request.getString(ACTION))) return;
		if (!(request.getObject("workbook") instanceof File)) throw new Exception("choose a workbook to upload");
		Map<String, Class<? extends AbstractEntity>> types = types(db);
		Map<Class<? extends AbstractEntity>, String> csv = new LinkedHashMap<Class<? extends AbstractEntity>, String>();
		List<String> skipped = new ArrayList<String>();
		// POI's create with a null password and read-only true; any failure while reading or
		// converting ends in the one message below.
		try (Workbook wb = WorkbookFactory.create((File) request.getObject("workbook"), null, true))
		{
			DataFormatter format = new DataFormatter();
			FormulaEvaluator eval = wb.getCreationHelper().createFormulaEvaluator();
			for (Sheet sheet : wb)
			{
				// Sheet names are trimmed and lower-cased to match the keys of types(); a second
				// sheet for the same type replaces the first one's CSV.
				Class<? extends AbstractEntity> type = types.get(sheet.getSheetName().trim().toLowerCase());
				if (type == null) skipped.add(sheet.getSheetName());
				else csv.put(type, toCsv(sheet, format, eval));
			}
		}
		catch (Exception e)
		{
			throw new Exception("not a readable Excel workbook: " + e.getMessage());
		}
		try
		{
			ScreenController<?> browse = getRoot().get("Investigations");
			AbstractEntity investigation = browse instanceof FormController<?> ? ((FormController<?>) browse).getCurrent(db) : null;
			String done = importCsv(db, csv, investigation == null ? null : (Integer) investigation.getIdValue());
			getModel().setMessage("imported " + done + (skipped.isEmpty() ? "" : "; skipped sheets " + skipped), true);
		}
		catch (Exception e)
		{
			// importCsv starts its message with the type, so this reads "sheet Marker: ...".
			getModel().setMessage("upload failed, nothing stored: sheet " + e.getMessage(), false);
		}
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		return super.renderContent(db) + form("upload", "Excel workbook (.xls, .xlsx), a sheet per type named after it, "
				+ "first row the field names: <input type=\"file\" name=\"workbook\"/><input type=\"submit\" value=\"upload\"/>");
	}

	/** The sheet as CSV, its first row the header; blank rows left out. */
	private static String toCsv(Sheet sheet, DataFormatter format, FormulaEvaluator eval)
	{
		StringBuilder csv = new StringBuilder();
		// The header row sets the width: cells right of its last cell are dropped in every row.
		// getLastCellNum is one past the last index.
		Row header = sheet.getRow(sheet.getFirstRowNum());
		if (header == null) return "";
		for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++)
		{
			// A missing row gives an empty line that counts as blank and is left out.
			Row row = sheet.getRow(r);
			StringBuilder line = new StringBuilder();
			boolean blank = true;
			for (int c = 0; row != null && c < header.getLastCellNum(); c++)
			{
				String v = format.formatCellValue(row.getCell(c), eval);
				blank &= v.trim().isEmpty();
				line.append(c > 0 ? "," : "").append(quote(v));
			}
			if (!blank) csv.append(line).append('\n');
		}
		return csv.toString();
	}

	/** A CSV value, quoted when it holds a comma, quote or line end. */
	public static String quote(String v)
	{
		// (?s) lets the pattern see line ends. Example: a,b becomes "a,b" and say "x" becomes "say
		// ""x""".
		return v.matches("(?s).*[,\"\r\n].*") ? "\"" + v.replace("\"", "\"\"") + "\"" : v;
	}

	/** The entity types by lower-case name. */
	public static Map<String, Class<? extends AbstractEntity>> types(Database db)
	{
		Map<String, Class<? extends AbstractEntity>> types = new HashMap<String, Class<? extends AbstractEntity>>();
		for (Class<? extends AbstractEntity> c : db.getEntityClasses())
			types.put(c.getSimpleName().toLowerCase(), c);
		return types;
	}

	/**
	 * Imports the CSV of each type with its CSV reader (or, for a type without one, row by row),
	 * the types after those they refer to, in one transaction: records of types with an
	 * Investigation are added, other records only when none of that name exists; a sheet without an
	 * investigation column gets the given investigation, if any. Returns the counts; a failure
	 * stores nothing and its message starts with the type.
	 */
	public static String importCsv(Database db, Map<Class<? extends AbstractEntity>, String> csv, Integer investigation)
			throws Exception
	{
		StringBuilder done = new StringBuilder();
		db.beginTx();
		Class<? extends AbstractEntity> current = null;
		try
		{
			for (Class<? extends AbstractEntity> c : order(db, csv.keySet()))
			{
				current = c;
				// Types with an investigation are always added; other types are added only when no
				// record of that name exists.
				DatabaseAction action = c == Investigation.class || refType(db, c, "investigation") == Investigation.class ? DatabaseAction.ADD
						: DatabaseAction.ADD_IGNORE_EXISTING;
				CsvToDatabase<?> r = reader(c);
				int n = 0;
				CsvReader reader = new CsvReader(csv.get(c));
				Tuple defaults = new Tuple();
				if (investigation != null && refType(db, c, "investigation") == Investigation.class
						&& !FormController.names(reader.colnames(), "investigation")) defaults.set("investigation", investigation);
				try
				{
					if (r != null) n = r.importCsv(db, reader, defaults, action, "");
					else
					{
						List<AbstractEntity> list = new ArrayList<AbstractEntity>();
						for (Tuple t : reader)
						{
							AbstractEntity e = c.getDeclaredConstructor().newInstance();
							// Defaults first, so a value from the row overrides them.
							e.set(defaults, false);
							e.set(t, false);
							list.add(e);
						}
						// Records without a name field cannot be matched by name, so they are
						// always added; an empty list keeps the chosen action.
						db.update(list, list.isEmpty() || list.get(0).getFields().contains("name") ? action : DatabaseAction.ADD, "name");
						n = list.size();
					}
				}
				finally
				{
					reader.close();
				}
				done.append(done.length() > 0 ? ", " : "").append(n).append(' ').append(c.getSimpleName());
			}
			db.commitTx();
			return done.toString();
		}
		catch (Exception e)
		{
			db.rollbackTx();
			// Any failure rolls back every type imported so far; the cause is kept.
			throw new Exception((current == null ? "" : current.getSimpleName() + ": ") + e.getMessage(), e);
		}
	}

	/** The CSV reader of a type, or null when it has none. */
	private static CsvToDatabase<?> reader(Class<?> type) throws Exception
	{
		try
		{
			// The reader is found by convention as <package>.csv.<Type>CsvReader. Only a missing
			// class means none; other reflection errors are thrown.
			return (CsvToDatabase<?>) Class.forName(type.getPackage().getName() + ".csv." + type.getSimpleName() + "CsvReader")
					.getDeclaredConstructor().newInstance();
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	/** The types, each after the types its records refer to (a cycle is broken in the given order). */
	public static List<Class<? extends AbstractEntity>> order(Database db, Collection<Class<? extends AbstractEntity>> types)
			throws Exception
	{
		Map<Class<?>, List<Class<?>>> refs = new HashMap<Class<?>, List<Class<?>>>();
		for (Class<? extends AbstractEntity> c : types)
		{
			refs.put(c, new ArrayList<Class<?>>());
			for (String f : c.getDeclaredConstructor().newInstance().getFields())
			{
				// A field such as investigation_id is looked up as "investigation"; fields without
				// the _id suffix are not references.
				Class<?> t = f.toLowerCase().endsWith("_id") ? refType(db, c, f.substring(0, f.length() - 3)) : null;
				if (t != null) refs.get(c).add(t);
			}
		}
		List<Class<? extends AbstractEntity>> todo = new ArrayList<Class<? extends AbstractEntity>>(types), result = new ArrayList<Class<? extends AbstractEntity>>();
		while (!todo.isEmpty())
		{
			Class<? extends AbstractEntity> next = todo.get(0);
			// Picks the first pending type that refers to no other pending type. A reference to a
			// supertype also waits for its pending subtypes, and a self reference is ignored.
			search: for (Class<? extends AbstractEntity> c : todo)
			{
				for (Class<?> r : refs.get(c))
					for (Class<?> t : todo)
						if (t != c && r.isAssignableFrom(t)) continue search;
				// When every pending type waits on another, as in a cycle, next stays the first
				// pending type.
				next = c;
				break;
			}
			todo.remove(next);
			result.add(next);
		}
		return result;
	}

	/**
	 * The entity type an xref or mref field refers to, from its getter in the type or, for an mref,
	 * in a link type; or null.
	 */
	public static synchronized Class<?> refType(Database db, Class<?> type, String field)
	{
		String key = type.getName() + "." + field.toLowerCase();
		if (REFS.containsKey(key)) return REFS.get(key);
		Class<?> result = null;
		Method m = getter(type, field);
		if (m != null && AbstractEntity.class.isAssignableFrom(m.getReturnType())) result = m.getReturnType();
		else if (m != null && Collection.class.isAssignableFrom(m.getReturnType())) for (Class<?> c : db.getEntityClasses())
		{
			// Link types are recognised by an underscore in their simple name; when several match,
			// the last one found wins.
			Method l = c.getSimpleName().contains("_") ? getter(c, field) : null;
			if (l != null && AbstractEntity.class.isAssignableFrom(l.getReturnType())) result = l.getReturnType();
		}
		REFS.put(key, result);
		return result;
	}

	private static Method getter(Class<?> type, String field)
	{
		for (Method m : type.getMethods())
			if (m.getParameterCount() == 0 && m.getName().equalsIgnoreCase("get" + field)) return m;
		return null;
	}
}
