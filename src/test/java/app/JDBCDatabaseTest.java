/*
 * Exercises app.JDBCDatabase on a fresh in-memory database per test. It covers subtype storage
 * over parent tables, references given by name, keyed updates, the naming-policy, file and
 * security decorators, and the metadata. open runs before each test and stores investigation
 * "inv", individual "ind1" and ontology terms "liver" and "kidney", which sample needs to resolve
 * its references by name.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.elbeno.core.OntologyTerm;
import org.elbeno.core.RuntimeProperty;
import org.elbeno.framework.db.Database.DatabaseAction;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.QueryRule.Operator;
import org.elbeno.framework.security.Login;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.Individual;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.xgap.InvestigationFile;
import org.elbeno.xgap.Sample;
import org.junit.Before;
import org.junit.Test;

import decorators.MolgenisFileDecorator;
import decorators.NameableDecorator;

public class JDBCDatabaseTest
{
	private JDBCDatabase db;

	@Before
	public void open() throws Exception
	{
		db = TestDatabase.create();
		Investigation inv = new Investigation();
		inv.setName("inv");
		db.add(inv);
		Individual ind = new Individual();
		ind.setName("ind1");
		ind.setInvestigation_Name("inv");
		db.add(ind);
		for (String t : new String[]
		{ "liver", "kidney" })
		{
			OntologyTerm term = new OntologyTerm();
			term.setName(t);
			db.add(term);
		}
	}

	/**
	 * An unsaved Sample whose single and multiple references are given only by name, each
	 * resolving to a record made in open.
	 */
	private Sample sample(String name)
	{
		Sample s = new Sample();
		s.setName(name);
		s.setInvestigation_Name("inv");
		s.setIndividual_Name("ind1");
		s.setOntologyReference_Name(Arrays.asList("liver", "kidney"));
		return s;
	}

	@Test
	public void subtypeRoundTripWithXrefByNameAndMref() throws Exception
	{
		db.add(sample("s1"));
		Sample found = db.query(Sample.class).eq("name", "s1").find().get(0);
		// The Individual name was turned into the id of ind1 on add.
		assertEquals(db.query(Individual.class).eq("name", "ind1").find().get(0).getId(), found.getIndividual_Id());
		assertEquals(Arrays.asList("liver", "kidney"), found.getOntologyReference_Name());
		// Queries can filter on the multiple reference by name, and one Sample refers to kidney.
		assertEquals(1, db.count(Sample.class, new QueryRule("ontologyReference_name", Operator.EQUALS, "kidney")));
		// stored over its parents: the ObservationElement row is the same record
		assertEquals("Sample", db.findById(ObservationElement.class, found.getId()).get__Type());

		found.setName("s2");
		found.setOntologyReference_Name(Arrays.asList("liver"));
		// Both the id list and the name list are set; after the update the reread Sample refers to
		// liver only.
		found.setOntologyReference_Id(new java.util.ArrayList<Integer>());
		db.update(found);
		Sample updated = db.findById(Sample.class, found.getId());
		assertEquals("s2", updated.getName());
		assertEquals(Arrays.asList("liver"), updated.getOntologyReference_Name());

		db.remove(updated);
		assertEquals(0, db.count(Sample.class));
		// Removing the Sample also removes its parent row of the same id.
		assertEquals(0, db.count(ObservationElement.class, new QueryRule("id", Operator.EQUALS, found.getId())));
	}

	@Test
	public void addingSeveralSubtypesGivesEachItsOwnId() throws Exception
	{
		List<Sample> samples = Arrays.asList(sample("a"), sample("b"), sample("c"));
		db.add(samples);
		assertEquals(3, db.count(Sample.class));
		// The batch add writes ids back into the passed objects; the first and last differ.
		assertNotEquals(samples.get(0).getId(), samples.get(2).getId());
		assertEquals("c", db.findById(Sample.class, samples.get(2).getId()).getName());
	}

	@Test
	public void unknownXrefNameIsRefusedAndNothingStored() throws Exception
	{
		Sample s = sample("s1");
		s.setIndividual_Name("nobody");
		try
		{
			db.add(s);
			fail();
		}
		catch (DatabaseException e)
		{
			// The error names the reference that did not resolve, and the count below shows no
			// parent row was left.
			assertTrue(e.getMessage().contains("nobody"));
		}
		assertEquals(0, db.count(ObservationElement.class, new QueryRule("name", Operator.EQUALS, "s1")));
	}

	@Test
	public void updateWithActionMatchesOnKeyField() throws Exception
	{
		db.add(sample("s1"));
		Sample changed = sample("s1");
		changed.setDescription("new");
		// Matched on name: s1 exists and is updated, and s2 does not and is added, giving 2.
		db.update(Arrays.asList(changed, sample("s2")), DatabaseAction.ADD_UPDATE_EXISTING, "name");
		assertEquals(2, db.count(Sample.class));
		assertEquals("new", db.query(Sample.class).eq("name", "s1").find().get(0).getDescription());
		try
		{
			// A plain UPDATE of a name that is not stored must throw.
			db.update(Arrays.asList(sample("s3")), DatabaseAction.UPDATE, "name");
			fail();
		}
		catch (DatabaseException e)
		{
		}
	}

	@Test
	public void strictNamingPolicyRefusesNamesThatBreakIt() throws Exception
	{
		Individual loose = new Individual();
		loose.setName("mouse 1");
		// Added while no strict property exists, so a name with a space is accepted.
		db.add(loose);
		RuntimeProperty strict = new RuntimeProperty();
		strict.setName(NameableDecorator.STRICT);
		// Storing a RuntimeProperty with this name switches the policy on for later adds.
		db.add(strict);
		Individual bad = new Individual();
		bad.setName("mouse 2");
		try
		{
			db.add(bad);
			fail();
		}
		catch (DatabaseException e)
		{
			assertTrue(e.getMessage().contains("strict naming policy"));
		}
		// The same record passes once the space is replaced.
		bad.setName("mouse_2");
		db.add(bad);
	}

	@Test
	public void storedFileFollowsItsRecord() throws Exception
	{
		Investigation inv = new Investigation();
		inv.setName("inv");
		db.add(inv);
		InvestigationFile f = new InvestigationFile();
		f.setInvestigation_Id(inv.getId());
		f.setName("raw");
		f.setExtension("txt");
		db.add(f);
		// getFile gives the path where the record's file lives; the test writes that file itself,
		// hence the mkdirs.
		File stored = MolgenisFileDecorator.getFile(db, f);
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), "x".getBytes());

		// Renaming the record moves the file to the new path, and removing the record deletes it.
		f.setName("renamed");
		db.update(f);
		File moved = MolgenisFileDecorator.getFile(db, f);
		assertFalse(stored.exists());
		assertTrue(moved.exists());

		db.remove(f);
		assertFalse(moved.exists());
	}

	@Test
	public void securityDecoratorRefusesWritesAndHidesReads() throws Exception
	{
		db.add(sample("s1"));
		// Allows every type but Sample, for both reading and writing.
		db.setLogin(new Login()
		{
			public boolean canRead(Class<?> c)
			{
				return c != Sample.class;
			}

			public boolean canWrite(Class<?> c)
			{
				return c != Sample.class;
			}

			public boolean isAuthenticated()
			{
				return true;
			}

			public String getUserName()
			{
				return "u";
			}

			public Integer getUserId()
			{
				return 1;
			}
		});
		try
		{
			db.add(sample("s2"));
			fail();
		}
		catch (DatabaseException e)
		{
			assertTrue(e.getMessage().contains("No write permission"));
		}
		// s1 was stored before the login, yet it is counted and found as none, while Individual
		// reads still work.
		assertEquals(0, db.count(Sample.class));
		assertEquals(0, db.find(Sample.class).size());
		assertEquals(1, db.count(Individual.class));
	}

	@Test
	public void metaDataNamesEveryType() throws Exception
	{
		// Each entity class is found again by its simple name.
		for (Class<?> c : db.getEntityClasses())
			assertEquals(c, db.getMetaData().getEntityClass(c.getSimpleName()));
	}
}
