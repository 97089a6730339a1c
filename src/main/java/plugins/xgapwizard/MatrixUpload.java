package plugins.xgapwizard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.elbeno.data.Data;
import org.elbeno.data.DataElement;
import org.elbeno.data.DecimalDataElement;
import org.elbeno.data.TextDataElement;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Marker;

/**
 * Stores an uploaded genotype or phenotype file in an investigation: its individuals, markers,
 * traits and chromosomes by name (reusing those the investigation holds) and Data matrices whose
 * values are kept in Database storage.
 */
public class MatrixUpload
{
	/** Makes the i-th new record of a list of names. */
	public interface Maker<E>
	{
		E make(int i) throws Exception;
	}

	private final Database db;
	private final Integer investigation;
	/**
	 * Names resolved during this upload, so each chromosome is queried or added at most once per
	 * MatrixUpload.
	 */
	private final Map<String, Chromosome> chromosomes = new HashMap<String, Chromosome>();

	public MatrixUpload(Database db, Integer investigation)
	{
		this.db = db;
		this.investigation = investigation;
	}

	/** The current record of screen "Investigations"; refused when there is none. */
	public static Investigation investigation(ScreenController<?> screen, Database db) throws Exception
	{
		ScreenController<?> s = screen.getRoot().get("Investigations");
		Investigation i = s instanceof FormController<?> ? (Investigation) ((FormController<?>) s).getCurrent(db) : null;
		if (i == null) throw new Exception("choose an investigation under 'Browse data' first");
		return i;
	}

	/** Runs an upload in one transaction and shows its message; a failed upload stores nothing. */
	public static void run(ScreenController<?> screen, Database db, Callable<String> upload) throws Exception
	{
		try
		{
			db.beginTx();
			// The message is set only after commitTx returns, so a failing commit is reported as a
			// failed upload.
			String message = upload.call();
			db.commitTx();
			screen.getModel().setMessage(message, true);
		}
		catch (Exception e)
		{
			// A transaction is rolled back only if one is open: a failing beginTx leaves none, and
			// a failure after the commit has nothing left to undo.
			if (db.inTx()) db.rollbackTx();
			// The exception is not rethrown; the caller learns of the failure only through this
			// message.
			screen.getModel().setMessage("upload failed: " + e.getMessage(), false);
		}
	}

	/** The uploaded file of a request field; refused when missing. */
	public static File file(Tuple request, String field) throws Exception
	{
		Object f = request.getObject(field);
		if (!(f instanceof File)) throw new Exception("no " + field + " file uploaded");
		return (File) f;
	}

	/** The request's "name", else the file's name without extension (and the upload prefix). */
	public static String name(Tuple request, File file)
	{
		if (request.getString("name") != null) return request.getString("name").trim();
		// For example "upload12_cross.csv" gives "cross": the prefix goes first, then only the
		// last extension.
		return file.getName().replaceFirst("^upload\\d+_", "").replaceFirst("\\.[^.]*$", "");
	}

	/** Refuses a list with a name twice or an empty name. */
	public static void checkNames(String what, List<String> names) throws Exception
	{
		HashSet<String> seen = new HashSet<String>();
		for (String n : names)
			if (n.isEmpty() || !seen.add(n)) throw new Exception(n.isEmpty() ? "empty " + what + " name" : what + " '" + n
					+ "' occurs twice");
	}

	/**
	 * The records of class c with these names in the investigation, in the order of the names;
	 * those missing are made by maker (given the index of the name) and added.
	 */
	public <E extends ObservationElement> List<E> elements(Class<E> c, List<String> names, Maker<E> maker) throws Exception
	{
		Map<String, E> found = new HashMap<String, E>();
		// One query for all names. The names are expected to be distinct (see checkNames); a
		// missing name listed twice would be made twice.
		for (E e : db.query(c).eq("Investigation", investigation).in("name", names).find())
			found.put(e.getName(), e);
		List<E> added = new ArrayList<E>(), result = new ArrayList<E>();
		for (int i = 0; i < names.size(); i++)
		{
			E e = found.get(names.get(i));
			if (e == null)
			{
				e = maker.make(i);
				e.setName(names.get(i));
				e.setInvestigation_Id(investigation);
				added.add(e);
			}
			result.add(e);
		}
		// New records are stored in one call after the loop, and result keeps the order of names.
		db.add(added);
		return result;
	}

	/** A new marker on the named chromosome (none when null), at cM or bp. */
	public Marker marker(String chromosome, Double cM, Long bp) throws Exception
	{
		Marker m = new Marker();
		// The chromosome is looked up, or added, when the marker is made.
		if (chromosome != null) m.setChromosome(chromosome(chromosome).getId());
		m.setCM(cM);
		m.setBpStart(bp);
		return m;
	}

	/** The chromosome of this name in the investigation, added when missing. */
	private Chromosome chromosome(String name) throws Exception
	{
		Chromosome c = chromosomes.get(name);
		if (c != null) return c;
		List<Chromosome> found = db.query(Chromosome.class).eq("Investigation", investigation).eq("name", name).find();
		if (found.isEmpty())
		{
			c = new Chromosome();
			c.setName(name);
			c.setInvestigation_Id(investigation);
			// numbered chromosomes keep their number as order, others follow those present
			c.setOrderNr(name.matches("\\d+") ? Integer.valueOf(name)
					: db.query(Chromosome.class).eq("Investigation", investigation).count() + 1);
			// X, Y, XY, M, MT, W and Z, in any case, are marked non-autosomal; every other name is
			// autosomal.
			c.setIsAutosomal(!name.matches("(?i)x|y|xy|mt?|w|z"));
			db.add(c);
		}
		else
			c = found.get(0);
		chromosomes.put(name, c);
		return c;
	}

	/** A new Data matrix in Database storage; refused when the investigation has one of that name. */
	public Data data(String name, String targetType, String featureType, String valueType) throws Exception
	{
		if (db.query(Data.class).eq("Investigation", investigation).eq("name", name).count() > 0) throw new Exception(
				"the investigation already has a data matrix named '" + name + "'");
		Data d = new Data();
		d.setName(name);
		d.setInvestigation_Id(investigation);
		d.setTargetType(targetType);
		d.setFeatureType(featureType);
		d.setValueType(valueType);
		d.setStorage("Database");
		db.add(d);
		return d;
	}

	/** Stores values[target][feature] (String for Text, Double for Decimal; null is missing). */
	public void values(Data d, List<? extends ObservationElement> targets, List<? extends ObservationElement> features,
			Object[][] values) throws Exception
	{
		// Any value type other than "Text" is stored as Decimal.
		boolean text = "Text".equals(d.getValueType());
		for (int t = 0; t < targets.size(); t++)
		{
			List<AbstractEntity> row = new ArrayList<AbstractEntity>();
			for (int f = 0; f < features.size(); f++)
			{
				DataElement e = text ? new TextDataElement() : new DecimalDataElement();
				e.setInvestigation_Id(investigation);
				// d must already be added so that it has an id; data() does this.
				e.setData_Id(d.getId());
				e.setTarget_Id(targets.get(t).getId());
				e.setFeature_Id(features.get(f).getId());
				// The indexes keep the element's place in the matrix: t is its row, f its column.
				e.setTargetIndex(t);
				e.setFeatureIndex(f);
				// A value of the wrong class for the value type throws ClassCastException.
				if (text) ((TextDataElement) e).setValue((String) values[t][f]);
				else ((DecimalDataElement) e).setValue((Double) values[t][f]);
				row.add((AbstractEntity) e);
			}
			// Elements are added one row at a time, so only one row of them is held at once.
			db.add(row);
		}
	}
}
