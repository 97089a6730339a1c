/*
 * Reads PLINK genotype files from one request and writes individuals, markers and a genotype
 * matrix into the current investigation through MatrixUpload. The request picks the binary route
 * when any of bed, bim or fam is given, and the text route otherwise. The marker list (.map or
 * .bim) is parsed first, because its length m fixes how many fields each .ped line must have and
 * how many bytes the .bed must hold. Both routes fill the same n by m array of genotype strings,
 * and that array is stored only after all names have been checked.
 */
package plugins.molgenisfile.plink;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.Individual;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Marker;

import plugins.xgapwizard.MatrixUpload;

/**
 * Uploads PLINK 1 genotype files into the current investigation: text .ped and .map, or binary
 * .bed (SNP-major) with .bim and .fam. Stores the individuals (by individual id), the markers
 * with chromosome (none for "0"), cM and bp position, and the Data matrix NAME_genotypes of Text
 * values such as "AG" in Database storage; a genotype with allele "0" is missing.
 */
public class PlinkFileManager extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public PlinkFileManager(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		// The work is handed to MatrixUpload.run as a callback; the String that upload returns is
		// its report of what was stored.
		if ("upload".equals(request.getString(ACTION))) MatrixUpload.run(this, db, () -> upload(db, request));
	}

	private String upload(Database db, Tuple request) throws Exception
	{
		Investigation inv = MatrixUpload.investigation(this, db);
		// Giving any one of the three binary inputs selects the binary route, so a request can't
		// mix the two formats.
		boolean binary = !request.isNull("bed") || !request.isNull("bim") || !request.isNull("fam");
		if (!binary && request.isNull("ped")) throw new Exception("upload a .ped and .map file, or a .bed, .bim and .fam file");
		File main = MatrixUpload.file(request, binary ? "bed" : "ped");
		List<String[]> map = fields(MatrixUpload.file(request, binary ? "bim" : "map"), binary ? "bim" : "map", binary ? 6 : 4);
		int m = map.size();
		// A .ped line holds 6 fixed fields plus two alleles per marker: 3 markers need 12 fields.
		List<String[]> ped = binary ? fields(MatrixUpload.file(request, "fam"), "fam", 6) : fields(main, "ped", 6 + 2 * m);
		int n = ped.size();
		List<String> inds = new ArrayList<String>(), markers = new ArrayList<String>();
		List<Long> bp = new ArrayList<Long>();
		List<Double> cM = new ArrayList<Double>();
		// The second field, index 1, is the individual id in both .ped and .fam.
		for (String[] f : ped)
			inds.add(f[1]);
		for (String[] f : map)
		{
			markers.add(f[1]);
			try
			{
				// In both .map and .bim, index 2 is the cM position and index 3 the bp position.
				cM.add(Double.valueOf(f[2]));
				bp.add(Long.valueOf(f[3]));
			}
			catch (NumberFormatException e)
			{
				throw new Exception("marker '" + f[1] + "' needs a number as cM ('" + f[2] + "') and a whole number as bp position ('"
						+ f[3] + "')");
			}
		}
		Object[][] geno = new Object[n][m];
		if (binary)
		{
			byte[] b = Files.readAllBytes(main.toPath());
			// Each marker's row packs four individuals per byte, rounded up: 10 individuals take 3
			// bytes.
			int row = (n + 3) / 4;
			// The first two bytes are the PLINK .bed magic number, and a third byte of 1 means
			// SNP-major order, one row per marker.
			if (b.length < 3 || b[0] != 0x6c || b[1] != 0x1b || b[2] != 1) throw new Exception(
					"the .bed file is not a SNP-major PLINK .bed file");
			// The size must match exactly: 5 markers of 10 individuals need 15 bytes after the 3
			// header bytes.
			if (b.length - 3 != (long) m * row) throw new Exception("the .bed file holds " + (b.length - 3)
					+ " genotype bytes where " + n + " individuals and " + m + " markers need " + (long) m * row);
			for (int j = 0; j < m; j++)
			{
				// The .bim holds allele 1 at index 4 and allele 2 at index 5.
				String a1 = map.get(j)[4], a2 = map.get(j)[5];
				for (int i = 0; i < n; i++)
				{
					// two bits per individual, the first in the lowest: 0 a1a1, 1 missing, 2 a1a2, 3 a2a2
					int g = b[3 + j * row + i / 4] >> (2 * (i % 4)) & 3;
					geno[i][j] = g == 1 ? null : g == 0 ? a1 + a1 : g == 2 ? a1 + a2 : a2 + a2;
				}
			}
		}
		else
			for (int i = 0; i < n; i++)
				for (int j = 0; j < m; j++)
				{
					// Marker j's two alleles follow the 6 fixed fields: marker 0 uses indexes 6
					// and 7.
					String a1 = ped.get(i)[6 + 2 * j], a2 = ped.get(i)[7 + 2 * j];
					geno[i][j] = a1.equals("0") || a2.equals("0") ? null : a1 + a2;
				}
		// Names are checked only after every file has parsed, and before anything is written to
		// the database.
		MatrixUpload.checkNames("individual", inds);
		MatrixUpload.checkNames("marker", markers);

		MatrixUpload u = new MatrixUpload(db, inv.getId());
		List<Individual> is = u.elements(Individual.class, inds, i -> new Individual());
		// Chromosome "0" means an unplaced marker, so it is stored without a chromosome.
		List<Marker> ms = u.elements(Marker.class, markers, i -> u.marker(map.get(i)[0].equals("0") ? null : map.get(i)[0], cM.get(i),
				bp.get(i)));
		// The matrix has individuals as rows, markers as columns and Text values; a missing
		// genotype goes in as null.
		u.values(u.data(MatrixUpload.name(request, main) + "_genotypes", "Individual", "Marker", "Text"), is, ms, geno);
		return "uploaded " + n + " individuals and " + m + " markers into investigation '" + inv.getName() + "'";
	}

	/** The whitespace-separated fields of each line that is not blank; each line must have count. */
	private static List<String[]> fields(File file, String ext, int count) throws Exception
	{
		List<String[]> result = new ArrayList<String[]>();
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		for (int i = 0; i < lines.size(); i++)
		{
			// Blank lines are skipped, but i still counts them, so the line number in an error
			// matches the file.
			if (lines.get(i).trim().isEmpty()) continue;
			String[] f = lines.get(i).trim().split("\\s+");
			if (f.length != count) throw new Exception("line " + (i + 1) + " of the ." + ext + " file has " + f.length
					+ " fields, not " + count);
			result.add(f);
		}
		return result;
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		StringBuilder inputs = new StringBuilder();
		// One file input for each of the five extensions; the name of each input is the key that
		// upload reads.
		for (String f : new String[] { "ped", "map", "bed", "bim", "fam" })
			inputs.append(" .").append(f).append(" <input type=\"file\" name=\"").append(f).append("\"/>");
		return "<p>Upload PLINK genotypes, a .ped and .map file or a .bed, .bim and .fam file, into investigation '"
				+ escape(MatrixUpload.investigation(this, db).getName()) + "'.</p>"
				+ form("upload", inputs + " name <input name=\"name\"/><input type=\"submit\" value=\"upload\"/>");
	}
}
