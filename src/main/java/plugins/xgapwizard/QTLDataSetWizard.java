/*
 * handleRequest hands the upload action to MatrixUpload.run, which wraps upload in one transaction
 * and turns its result or exception into the screen message. upload reads the whole file and
 * splits each non-blank line with cells. It checks the file's shape and every name before any
 * record is written, and only then makes or reuses individuals, markers and traits through
 * MatrixUpload and stores the matrices. renderContent shows the form whose "file" and "name"
 * fields upload reads.
 */
package plugins.xgapwizard;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.Individual;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.DerivedTrait;
import org.elbeno.xgap.Marker;

/**
 * Uploads an R/qtl cross file (CSV) into the current investigation. The first row names the
 * phenotypes, then the markers; the second gives each marker's chromosome and the third its
 * position in cM, both under empty phenotype cells; each further row is an individual. An "id"
 * phenotype names the individuals, else they are numbered. Stores individuals, markers with their
 * chromosomes, traits (DerivedTrait), and the Data matrices NAME_genotypes (Text), NAME_phenotypes
 * (Decimal) and, for the phenotypes that are not numbers, NAME_text_phenotypes (Text) in Database
 * storage; "-" and "NA" are missing.
 */
public class QTLDataSetWizard extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	/**
	 * Cell values taken as missing; the empty string is among them, so blank cells count too.
	 */
	private static final List<String> MISSING = Arrays.asList("", "-", "NA");

	public QTLDataSetWizard(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		if ("upload".equals(request.getString(ACTION))) MatrixUpload.run(this, db, () -> upload(db, request));
	}

	private String upload(Database db, Tuple request) throws Exception
	{
		Investigation inv = MatrixUpload.investigation(this, db);
		File file = MatrixUpload.file(request, "file");
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
			if (!line.trim().isEmpty()) rows.add(cells(line));
		// Three header rows plus at least one individual.
		if (rows.size() < 4) throw new Exception("a cross needs a header row, a chromosome row, a position row and individuals");
		String[] head = rows.get(0), chr = rows.get(1), pos = rows.get(2);
		int n = head.length, p = 0, id = -1;
		for (int r = 1; r < rows.size(); r++)
			if (rows.get(r).length != n) throw new Exception("row " + (r + 1) + " has " + rows.get(r).length
					+ " cells where the header has " + n);
		// p ends as the count of leading empty chromosome cells, which are the phenotype columns;
		// with the chromosome row ",,1,1" p is 2 and columns 2 and 3 are markers.
		while (p < n && chr[p].isEmpty())
			p++;
		// p == 0 leaves no phenotype columns and p == n leaves no markers; both shapes are
		// refused.
		if (p == 0 || p == n) throw new Exception(
				"the second row must give each marker's chromosome, under empty phenotype cells");
		List<String> markers = new ArrayList<String>(), traits = new ArrayList<String>(), texts = new ArrayList<String>(),
				inds = new ArrayList<String>();
		List<Double> cM = new ArrayList<Double>();
		List<Integer> traitCols = new ArrayList<Integer>(), textCols = new ArrayList<Integer>();
		for (int j = 0; j < p; j++)
		{
			if (!pos[j].isEmpty()) throw new Exception(
					"the third row must give each marker's position in cM, under empty phenotype cells");
			// An "id" column names the individuals and is stored neither as a trait nor as a text
			// phenotype. A column whose values all parse as numbers or are missing goes to the
			// Decimal matrix, and any other goes to the Text one.
			if (head[j].equalsIgnoreCase("id")) id = j;
			else if (numeric(rows, j))
			{
				traits.add(head[j]);
				traitCols.add(j);
			}
			else
			{
				texts.add(head[j]);
				textCols.add(j);
			}
		}
		for (int j = p; j < n; j++)
		{
			// After the leading run of empty chromosome cells, an empty chromosome cell is an
			// error rather than another phenotype.
			if (chr[j].isEmpty()) throw new Exception("marker '" + head[j] + "' has no chromosome");
			markers.add(head[j]);
			cM.add(number(pos[j], "position of marker '" + head[j] + "'"));
		}
		// One individual per row after the three header rows; each matrix is k rows by its own
		// column count.
		int k = rows.size() - 3;
		Object[][] geno = new Object[k][n - p], pheno = new Object[k][traits.size()], text = new Object[k][texts.size()];
		for (int i = 0; i < k; i++)
		{
			String[] r = rows.get(i + 3);
			// A missing id becomes an empty name, which checkNames below refuses.
			inds.add(id < 0 ? String.valueOf(i + 1) : MISSING.contains(r[id]) ? "" : r[id]);
			for (int j = p; j < n; j++)
				geno[i][j - p] = MISSING.contains(r[j]) ? null : r[j];
			for (int t = 0; t < traits.size(); t++)
			{
				String v = r[traitCols.get(t)];
				// Cannot throw, since numeric has already parsed every non-missing value of this
				// column.
				pheno[i][t] = MISSING.contains(v) ? null : Double.valueOf(v);
			}
			for (int t = 0; t < texts.size(); t++)
				text[i][t] = MISSING.contains(r[textCols.get(t)]) ? null : r[textCols.get(t)];
		}
		// All names are checked before the first write, so a duplicate fails the upload with
		// nothing stored. Traits and text phenotypes share one list because both become
		// DerivedTrait records.
		MatrixUpload.checkNames("individual", inds);
		MatrixUpload.checkNames("marker", markers);
		List<String> all = new ArrayList<String>(traits);
		all.addAll(texts);
		MatrixUpload.checkNames("trait", all);

		MatrixUpload u = new MatrixUpload(db, inv.getId());
		String name = MatrixUpload.name(request, file);
		// p changes above, so the marker lambda needs this effectively final copy; index i of
		// markers belongs to column first + i.
		int first = p;
		List<Individual> is = u.elements(Individual.class, inds, i -> new Individual());
		// The chromosome and cM apply only to markers the investigation lacks; an existing marker
		// of that name is reused as it stands.
		List<Marker> ms = u.elements(Marker.class, markers, i -> u.marker(chr[first + i], cM.get(i), null));
		List<DerivedTrait> ts = u.elements(DerivedTrait.class, traits, i -> new DerivedTrait()), xs = u.elements(
				DerivedTrait.class, texts, i -> new DerivedTrait());
		// The genotype matrix is always made; u.data refuses a name the investigation already has,
		// which fails the whole upload.
		u.values(u.data(name + "_genotypes", "Individual", "Marker", "Text"), is, ms, geno);
		if (!ts.isEmpty()) u.values(u.data(name + "_phenotypes", "Individual", "DerivedTrait", "Decimal"), is, ts, pheno);
		if (!xs.isEmpty()) u.values(u.data(name + "_text_phenotypes", "Individual", "DerivedTrait", "Text"), is, xs, text);
		// The trait count covers numeric and text phenotypes together.
		return "uploaded " + k + " individuals, " + ms.size() + " markers and " + all.size() + " traits into investigation '"
				+ inv.getName() + "'";
	}

	/** The cells of a CSV line, trimmed, without the double quotes around them. */
	private static String[] cells(String line)
	{
		// Splits only at commas followed by an even number of quotes up to the line end, that is,
		// outside quotes: a,"b,c",d gives three cells. The limit -1 keeps trailing empty cells, so
		// row lengths stay comparable.
		String[] c = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
		for (int i = 0; i < c.length; i++)
			c[i] = c[i].trim().replaceAll("^\"|\"$", "").replace("\"\"", "\"");
		return c;
	}

	/** Whether each value of column j below the three header rows is a number or missing. */
	private static boolean numeric(List<String[]> rows, int j)
	{
		try
		{
			// Stops at the first value that is not a number; a column holding only missing values
			// counts as numeric.
			for (String[] r : rows.subList(3, rows.size()))
				if (!MISSING.contains(r[j])) Double.valueOf(r[j]);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	private static Double number(String s, String what) throws Exception
	{
		try
		{
			return Double.valueOf(s);
		}
		catch (NumberFormatException e)
		{
			throw new Exception(what + " '" + s + "' is not a number");
		}
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		// MatrixUpload.investigation throws when no investigation is current, so no form is shown
		// then.
		return "<p>Upload an R/qtl cross file (CSV) into investigation '"
				+ escape(MatrixUpload.investigation(this, db).getName()) + "'.</p>"
				+ form("upload", "file <input type=\"file\" name=\"file\"/> name <input name=\"name\"/>"
						+ "<input type=\"submit\" value=\"upload\"/>");
	}
}
