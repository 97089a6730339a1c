/*
 * Exports and imports investigations as zip archives. For export, handleRequest picks the
 * investigation from the request or from the Investigations screen. export then gathers records
 * breadth-first into a map keyed by simple class name and id, groups them by class, and writes one
 * CSV per class plus the backing files into an in-memory zip offered as a download. For import,
 * importZip reads every entry into memory and rejects archives without Investigation.csv or whose
 * investigation name already exists. It then hands the CSVs to GenericWizard.importCsv and writes
 * the files under the database's file folder.
 */
package plugins.archiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.elbeno.core.ElbenoFile;
import org.elbeno.data.Data;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.organization.Investigation;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

import decorators.MolgenisFileDecorator;
import plugins.genericwizard.GenericWizard;

/**
 * Exports an investigation as a zip: a CSV per entity type (Type.csv) with the investigation,
 * the records that belong to it or to its data matrices and the records without investigation
 * they refer to, xrefs by name; and the files of its file-backed records
 * (files/type/name.extension). Imports such a zip.
 */
public class Archiver extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public Archiver(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String action = request.getString(ACTION);
		if ("export".equals(action))
		{
			// An investigation id in the request wins. Otherwise the record current on the
			// Investigations screen is used.
			Investigation inv = request.getInt("investigation") != null ? db.findById(Investigation.class, request
					.getInt("investigation")) : current(db);
			if (inv == null) throw new Exception("choose an investigation to export");
			// Characters other than letters, digits, "_", "." and "-" become "_", so "QTL study 2"
			// downloads as QTL_study_2.zip.
			setDownload(new Download("application/zip", inv.getName().replaceAll("[^a-zA-Z0-9_.-]", "_") + ".zip", export(db,
					inv)));
		}
		else if ("import".equals(action))
		{
			// The upload must arrive as a File object in the request.
			if (!(request.getObject("archive") instanceof File)) throw new Exception("choose an archive to import");
			getModel().setMessage(importZip(db, (File) request.getObject("archive")), true);
		}
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		Investigation current = current(db);
		StringBuilder options = new StringBuilder();
		// Options are sorted by name, and the investigation current on the Investigations screen
		// is preselected.
		for (Investigation i : db.query(Investigation.class).sortASC("name").find())
			options.append("<option value=\"").append(i.getId()).append('"').append(
					current != null && i.getId().equals(current.getId()) ? " selected=\"selected\"" : "").append('>')
					.append(escape(i.getName())).append("</option>");
		return super.renderContent(db)
				+ form("export", "export investigation <select name=\"investigation\">" + options
						+ "</select><input type=\"submit\" value=\"download zip\"/>")
				+ form("import", "import archive (.zip) <input type=\"file\" name=\"archive\"/><input type=\"submit\" value=\"import\"/>");
	}

	/** The current record of the Investigations screen, or null. */
	private Investigation current(Database db) throws Exception
	{
		ScreenController<?> s = getRoot().get("Investigations");
		// Returns null when no screen named Investigations exists or it is not a form. The cast
		// relies on that form holding Investigation records.
		return s instanceof FormController<?> ? (Investigation) ((FormController<?>) s).getCurrent(db) : null;
	}

	@SuppressWarnings("unchecked")
	private byte[] export(Database db, Investigation inv) throws Exception
	{
		// Within this class the map is looked up by lower-cased simple class name.
		Map<String, Class<? extends AbstractEntity>> types = GenericWizard.types(db);
		// the records of the investigation, each under its own type
		Deque<AbstractEntity> todo = new ArrayDeque<AbstractEntity>();
		todo.add(inv);
		// Only classes whose "investigation" field refers to Investigation are queried, and
		// classes whose simple names contain "_" are skipped.
		for (Class<? extends AbstractEntity> c : types.values())
			if (!c.getSimpleName().contains("_") && GenericWizard.refType(db, c, "investigation") == Investigation.class) for (AbstractEntity e : db
					.query(c).eq("investigation", inv.getId()).sortASC("id").find())
				if (type(e) == null || type(e).equals(c.getSimpleName())) todo.add(e);
		// the records that belong to its data matrices only, such as the files of their values
		List<Object> matrices = new ArrayList<Object>();
		// The ids of the Data records gathered so far select the matrix-owned records below.
		for (AbstractEntity e : todo)
			if (e instanceof Data) matrices.add(e.getIdValue());
		// Only classes that refer to Data through "data" and have no investigation reference are
		// pulled in this way.
		for (Class<? extends AbstractEntity> c : types.values())
			if (!matrices.isEmpty() && GenericWizard.refType(db, c, "data") == Data.class
					&& GenericWizard.refType(db, c, "investigation") == null) todo.addAll(db.query(c).in("data", matrices).find());
		// and the records without investigation that they refer to, and those that these refer to
		Map<String, AbstractEntity> records = new LinkedHashMap<String, AbstractEntity>();
		while (!todo.isEmpty())
		{
			AbstractEntity e = todo.poll();
			// The key is simple class name plus id. A non-null result from put means the record
			// was seen before, so its references are not walked again.
			if (records.put(e.getClass().getSimpleName() + ":" + e.getIdValue(), e) != null) continue;
			for (String f : e.getFields())
			{
				// A field ending in _id (any case) counts as a reference when its stem names one.
				// For example, gene_id is looked up as refType of "gene".
				Class<?> t = f.toLowerCase().endsWith("_id") ? GenericWizard.refType(db, e.getClass(), f.substring(0, f.length() - 3)) : null;
				Object v = e.get(f);
				if (t == null || v == null) continue;
				// Multi-valued references arrive as collections. A single id is wrapped so that
				// one loop handles both.
				for (Object id : v instanceof Collection<?> ? (Collection<?>) v : Collections.singletonList(v))
				{
					AbstractEntity x = db.findById((Class<? extends AbstractEntity>) t, id);
					Class<? extends AbstractEntity> k = x == null || type(x) == null ? null : types.get(type(x).toLowerCase());
					// The record is re-read under the class its __Type names, so it carries its
					// subtype's fields and lands in that subtype's CSV.
					if (k != null && k != x.getClass()) x = db.findById(k, id);
					// Only records whose investigation_id is not an Integer are followed, so
					// records owned by an investigation are not pulled in through references.
					if (x != null && !(x.get("investigation_id") instanceof Integer)) todo.add(x);
				}
			}
		}
		// Insertion order is kept. The investigation is polled first, so Investigation.csv is the
		// first entry.
		Map<Class<?>, List<AbstractEntity>> byType = new LinkedHashMap<Class<?>, List<AbstractEntity>>();
		for (AbstractEntity e : records.values())
			byType.computeIfAbsent(e.getClass(), k -> new ArrayList<AbstractEntity>()).add(e);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			for (List<AbstractEntity> list : byType.values())
			{
				// computeIfAbsent created each list with one record, so index 0 always exists.
				zip.putNextEntry(new ZipEntry(list.get(0).getClass().getSimpleName() + ".csv"));
				zip.write(toCsv(list).getBytes(StandardCharsets.UTF_8));
				for (AbstractEntity e : list)
				{
					File file = e instanceof ElbenoFile ? MolgenisFileDecorator.getFile(db, (ElbenoFile) e) : null;
					if (file == null || !file.isFile()) continue;
					// Files are stored under their parent folder's name and their own file name,
					// relative to files/.
					zip.putNextEntry(new ZipEntry("files/" + file.getParentFile().getName() + "/" + file.getName()));
					zip.write(Files.readAllBytes(file.toPath()));
				}
			}
		}
		return bytes.toByteArray();
	}

	/** The __Type of a record, or null for a type without it. */
	private static String type(AbstractEntity e)
	{
		return e.getFields().contains("__Type") ? (String) e.get("__Type") : null;
	}

	/** The records as CSV, without ids: references are by name. */
	private static String toCsv(List<AbstractEntity> records)
	{
		List<String> fields = new ArrayList<String>();
		// The columns come from the first record, leaving out the id field and every *_id field.
		// Fields id, name, gene_id and gene_name give name and gene_name.
		for (String f : records.get(0).getFields())
			if (!f.equals(records.get(0).getIdField()) && !f.toLowerCase().endsWith("_id")) fields.add(f);
		StringBuilder csv = new StringBuilder(String.join(",", fields)).append('\n');
		for (AbstractEntity e : records)
		{
			for (int i = 0; i < fields.size(); i++)
			{
				Object v = e.get(fields.get(i));
				// A collection is joined with commas into one value before quoting, so ["a", "b"]
				// becomes a single field a,b.
				String s = v == null ? "" : v instanceof Collection<?> ? String.join(",", ((Collection<?>) v).stream().map(String::valueOf)
						.toArray(String[]::new)) : v.toString();
				csv.append(i > 0 ? "," : "").append(GenericWizard.quote(s));
			}
			csv.append('\n');
		}
		return csv.toString();
	}

	/** Imports the records of an archive in one transaction, then puts its files in place. */
	private String importZip(Database db, File archive) throws Exception
	{
		Map<String, Class<? extends AbstractEntity>> types = GenericWizard.types(db);
		Map<Class<? extends AbstractEntity>, String> csv = new LinkedHashMap<Class<? extends AbstractEntity>, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive)))
		{
			for (ZipEntry z = zip.getNextEntry(); z != null; z = zip.getNextEntry())
			{
				String name = z.getName();
				// Stripping the six characters of "files/" leaves a path relative to the file
				// folder.
				if (name.startsWith("files/")) files.put(name.substring(6), zip.readAllBytes());
				else if (name.endsWith(".csv") && types.containsKey(name.substring(0, name.length() - 4).toLowerCase())) csv.put(
						types.get(name.substring(0, name.length() - 4).toLowerCase()), new String(zip.readAllBytes(),
								StandardCharsets.UTF_8));
			}
		}
		if (!csv.containsKey(Investigation.class)) throw new Exception("not an archive of an investigation: it has no Investigation.csv");
		// Existing names are checked before anything is stored, so a clash aborts the import with
		// no changes.
		for (Tuple t : new CsvReader(csv.get(Investigation.class)))
			if (db.query(Investigation.class).eq("name", t.getString("name")).count() > 0) throw new Exception("investigation "
					+ t.getString("name") + " exists already");
		String done;
		try
		{
			done = GenericWizard.importCsv(db, csv, null);
		}
		catch (Exception e)
		{
			// The cause's message is kept in the error shown to the user.
			throw new Exception("import failed, nothing stored: " + e.getMessage());
		}
		File root = db.getFilesource().getCanonicalFile();
		for (Map.Entry<String, byte[]> f : files.entrySet())
		{
			// Canonical paths resolve "..", so an entry such as files/../x resolves outside the
			// root and is refused.
			File target = new File(root, f.getKey()).getCanonicalFile();
			if (!target.toPath().startsWith(root.toPath())) throw new Exception("file outside the file folder: " + f.getKey());
			// Missing folders are created. An existing file at the target is overwritten.
			target.getParentFile().mkdirs();
			Files.write(target.toPath(), f.getValue());
		}
		return "imported " + done + " and " + files.size() + " files";
	}
}
