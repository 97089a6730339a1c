/*
 * Drives the matrix screens hung under a root controller ("Manager", "MatrixAdmin", "Inspector",
 * "MatrixWizard") through upload, paging, inspection, tagging and deletion for Database, Binary
 * and CSV storage. Each test calls setUp with its own storage and value type, which creates one
 * investigation and one Data record. request then posts an action to a named screen and returns
 * the message the screen left. sameNames instead stores matrices directly through MatrixStore,
 * checking that every one of several same-named or near-named matrices gets stored.
 */
package plugins.matrix.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import matrix.general.DataMatrix;
import matrix.general.MatrixStore;

import org.elbeno.data.BinaryDataMatrix;
import org.elbeno.data.CSVDataMatrix;
import org.elbeno.data.Data;
import org.elbeno.data.DecimalDataElement;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.Individual;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Marker;
import org.junit.Test;

import app.TestDatabase;
import app.ui.InvestigationsFormController;
import decorators.MolgenisFileDecorator;

public class MatrixManagerTest
{
	private Database db;
	/**
	 * Parent of the screens: constructing InvestigationsFormController with it is what lets
	 * root.get find "Manager" and the others by name.
	 */
	private ScreenController<ScreenModel> root = new ScreenController<ScreenModel>("root", null);
	private Data data;

	private void setUp(String storage, String valueType) throws Exception
	{
		db = TestDatabase.create();
		new InvestigationsFormController(root);
		Investigation inv = new Investigation();
		inv.setName("inv");
		db.add(inv);
		data = data("m", inv.getId(), storage, valueType);
	}

	/**
	 * The Data always has Individual targets as rows and Marker features as columns. Only name,
	 * investigation, storage and value type vary between calls.
	 */
	private Data data(String name, Integer investigation, String storage, String valueType) throws Exception
	{
		Data d = new Data();
		d.setName(name);
		d.setInvestigation_Id(investigation);
		d.setTargetType("Individual");
		d.setFeatureType("Marker");
		d.setValueType(valueType);
		d.setStorage(storage);
		db.add(d);
		return d;
	}

	private String request(String screen, String action, Object... params) throws Exception
	{
		Tuple t = new Tuple();
		t.set(ScreenController.ACTION, action);
		for (int i = 0; i < params.length; i += 2)
			t.set((String) params[i], params[i + 1]);
		root.get(screen).handleRequest(db, t);
		// The message is read and then cleared, so a later request that leaves no message does not
		// hand back this one again.
		String message = root.get(screen).getModel().getMessage();
		root.get(screen).getModel().setMessage(null, true);
		return message;
	}

	private File csv(String text) throws Exception
	{
		File f = File.createTempFile("upload", ".csv");
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** Database storage: the names become records (an existing one reused), a row per cell; deleting empties it. */
	@Test
	public void database() throws Exception
	{
		setUp("Database", "Decimal");
		Individual i1 = new Individual();
		i1.setName("i1");
		i1.setInvestigation_Id(data.getInvestigation_Id());
		db.add(i1);
		// The header ",m1,m2" names two columns and each further line is a row, so the matrix is 2
		// x 2.
		assertTrue(request("Manager", "upload", "__csvfile", csv(",m1,m2\ni1,1.5,NA\ni2,2,3\n")).startsWith("stored 2 x 2"));
		// i1 already existed and is reused, so the two Individuals are i1 and the new i2. The four
		// element rows are one per cell, the NA cell included.
		assertEquals(2, db.query(Individual.class).count());
		assertEquals(2, db.query(Marker.class).count());
		assertEquals(4, db.query(DecimalDataElement.class).eq("Data", data.getId()).count());
		String html = root.get("Manager").renderContent(db);
		assertTrue(html, html.contains("<th>i2</th><td>2</td><td>3</td>") && html.contains("<td>1.5</td><td>NA</td>"));
		request("MatrixAdmin", "delete");
		assertEquals(0, db.query(DecimalDataElement.class).count());
		assertTrue(root.get("Manager").renderContent(db).contains("The matrix is empty"));
	}

	/** Binary storage: shown page by page; the inspector tells names that are no records until the wizard tags them. */
	@Test
	public void binary() throws Exception
	{
		setUp("Binary", "Decimal");
		StringBuilder text = new StringBuilder(",m1");
		for (int r = 1; r <= 25; r++)
			text.append("\ni").append(r).append(",").append(r);
		request("Manager", "upload", "__csvfile", csv(text.toString()));
		assertTrue(MolgenisFileDecorator.getFile(db, MatrixStore.fileRecord(db, data)).exists());
		assertTrue(root.get("Manager").renderContent(db).contains("rows 1-20 of 25"));
		// __row is a zero-based offset: 20 skips the first page of 20 rows, leaving i21 to i25.
		request("Manager", "page", "__row", "20", "__col", "0");
		String html = root.get("Manager").renderContent(db);
		assertTrue(html, html.contains("rows 21-25 of 25") && html.contains("<th>i25</th><td>25</td>"));
		assertTrue(root.get("Inspector").renderContent(db).contains("not Individual records (25): i1, i2,"));
		// The 26 records are the 25 row names plus the single column name m1.
		assertTrue(request("MatrixWizard", "tag", "__data", data.getId()).contains("made 26 records"));
		html = root.get("Inspector").renderContent(db);
		assertTrue(html, html.contains("not Individual records (0)") && html.contains("not Marker records (0)"));
		assertEquals(25, db.query(Individual.class).eq("Investigation", data.getInvestigation_Id()).count());
	}

	/** CSV storage: a CSV failing verification stores nothing; a good one is stored and shown; deleting removes its file. */
	@Test
	public void csv() throws Exception
	{
		setUp("CSV", "Text");
		// The header has two columns but r1 has one value, so the upload is refused and no values
		// are stored.
		assertTrue(request("Manager", "upload", "__csvfile", csv(",a,b\nr1,x\n")).contains("row 'r1' has 1 values"));
		assertFalse(decorators.DataDecorator.hasValues(db, data));
		// The quoted "y,z" stays one cell, so r1 has the two values it needs.
		request("Manager", "upload", "__csvfile", csv(",a,b\nr1,x,\"y,z\"\n"));
		File file = MolgenisFileDecorator.getFile(db, MatrixStore.fileRecord(db, data));
		assertTrue(root.get("Manager").renderContent(db).contains("<th>r1</th><td>x</td><td>y,z</td>"));
		assertTrue(root.get("Inspector").renderContent(db).contains("1 rows x 2 columns"));
		request("MatrixAdmin", "delete");
		assertFalse(file.exists());
		assertEquals(0, db.query(CSVDataMatrix.class).count());
	}

	/** Binary and CSV matrices of one name in two investigations, or of names that differ in replaced characters, all fill. */
	@Test
	public void sameNames() throws Exception
	{
		setUp("Binary", "Decimal");
		Investigation other = new Investigation();
		other.setName("other");
		db.add(other);
		DataMatrix m = new DataMatrix("Decimal", Arrays.asList("i1"), Arrays.asList("m1"), new Object[][] { { 1.0 } });
		MatrixStore.store(db, data, m);
		MatrixStore.store(db, data("m", other.getId(), "Binary", "Decimal"), m);
		MatrixStore.store(db, data("c", data.getInvestigation_Id(), "CSV", "Decimal"), m);
		MatrixStore.store(db, data("c", other.getId(), "CSV", "Decimal"), m);
		MatrixStore.store(db, data("a b", other.getId(), "Binary", "Decimal"), m);
		MatrixStore.store(db, data("a_b", other.getId(), "Binary", "Decimal"), m);
		// Four binary matrices: "m" in each investigation, plus "a b" and "a_b". The two CSV ones
		// are "c" in each investigation.
		assertEquals(4, db.query(BinaryDataMatrix.class).count());
		assertEquals(2, db.query(CSVDataMatrix.class).count());
	}
}
