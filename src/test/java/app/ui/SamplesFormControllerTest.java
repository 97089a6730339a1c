/*
 * Drives the Investigations, Samples, Markers and Persons screens through handleRequest with
 * request tuples, as a submitted form would, and checks the stored records and the rendered HTML.
 * Each test builds a fresh database and screen tree, so no investigation is current at the start.
 * The Samples screen uses the current investigation as its parent filter and as the default for
 * new samples. The action goes in __action, form fields are named Type_field, and references are
 * given by name, as in Sample_Individual_name.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.elbeno.auth.Person;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Sample;
import org.junit.Test;

import app.JDBCDatabase;
import app.Main;
import app.TestDatabase;

public class SamplesFormControllerTest
{
	/**
	 * Pairs alternating keys and values, so the argument count must be even. With an odd count,
	 * keyValues[i + 1] throws ArrayIndexOutOfBoundsException.
	 */
	private Tuple request(String... keyValues)
	{
		Tuple t = new Tuple();
		for (int i = 0; i < keyValues.length; i += 2)
			t.set(keyValues[i], keyValues[i + 1]);
		return t;
	}

	@Test
	public void addThenListUnderTheCurrentInvestigation() throws Exception
	{
		JDBCDatabase db = TestDatabase.create();
		ScreenController<?> root = Main.createScreens();
		InvestigationsFormController investigations = (InvestigationsFormController) root.get("Investigations");
		SamplesFormController samples = (SamplesFormController) root.get("Samples");

		// Adding inv1 makes it the current investigation on this screen tree.
		investigations.handleRequest(db, request("__action", "add", "Investigation_name", "inv1"));
		samples.handleRequest(db, request("__action", "add", "Sample_name", "s1"));
		// The request gave no investigation, so inv1 comes from the current record on the
		// Investigations screen.
		assertEquals("inv1", db.query(Sample.class).eq("name", "s1").find().get(0).getInvestigation_Name());

		samples.handleRequest(db, request("__action", "listview"));
		// listview changes only the model's mode; the list appears when the screen is rendered.
		assertEquals(FormModel.Mode.LIST_VIEW, samples.getModel().getMode());
		assertTrue(samples.renderContent(db).contains("s1"));

		// a second investigation is current: the parent filter hides the first one's sample
		investigations.handleRequest(db, request("__action", "add", "Investigation_name", "inv2"));
		assertEquals(2, db.count(Investigation.class));
		// Looks for s1 as element text, ">s1<", so only a shown value counts.
		assertFalse(samples.renderContent(db).contains(">s1<"));
		// count applies the same parent filter as the list, so inv2, now current, has no samples.
		assertEquals(0, samples.count(db));

		// back to the first investigation
		investigations.handleRequest(db, request("__action", "first"));
		// first selects inv1 again, and the Samples count follows the new parent.
		assertEquals(1, samples.count(db));
	}

	@Test
	public void failedAddShowsItsMessageAndTheFormAgain() throws Exception
	{
		JDBCDatabase db = TestDatabase.create();
		ScreenController<?> root = Main.createScreens();
		((InvestigationsFormController) root.get("Investigations")).handleRequest(db,
				request("__action", "add", "Investigation_name", "inv1"));
		SamplesFormController samples = (SamplesFormController) root.get("Samples");
		// No individual named nobody is stored, so the reference can't be resolved and the add is
		// refused.
		samples.handleRequest(db, request("__action", "add", "Sample_name", "s1", "Sample_Individual_name", "nobody"));
		assertFalse(samples.getModel().isSuccess());
		// The failure message names the value that couldn't be resolved.
		assertTrue(samples.getModel().getMessage().contains("nobody"));
		// The form is shown again with the typed sample name kept as its input value.
		assertTrue(samples.renderContent(db).contains("value=\"s1\""));
	}

	@Test
	public void listAndSearchGoByTheFieldOfEachCaption() throws Exception
	{
		JDBCDatabase db = TestDatabase.create();
		ScreenController<?> root = Main.createScreens();
		((InvestigationsFormController) root.get("Investigations")).handleRequest(db,
				request("__action", "add", "Investigation_name", "inv1"));
		// Stored directly, so the marker can reference it by name through Marker_AlternateId_name.
		AlternateId alt = new AlternateId();
		alt.setName("alt1");
		db.add(alt);
		MarkersFormController markers = (MarkersFormController) root.get("Markers");
		// m1 fills the position fields and the alternate id; m2 leaves them all empty.
		markers.handleRequest(db, request("__action", "add", "Marker_name", "m1", "Marker_cM", "1.5", "Marker_bpStart", "1000",
				"Marker_bpEnd", "1100", "Marker_AlternateId_name", "alt1"));
		markers.handleRequest(db, request("__action", "add", "Marker_name", "m2"));
		markers.handleRequest(db, request("__action", "listview"));
		markers.handleRequest(db, request("__action", "first"));
		// The cells follow the screen's caption order: alternate id, two empty columns, then cM,
		// bp start and bp end.
		assertTrue(markers.renderContent(db).contains("<td>alt1</td><td></td><td></td><td>1.5</td><td>1000</td><td>1100</td>"));

		// The filter names the field, cMPosition, while the form key was Marker_cM. A count of 1
		// means only m1 matched.
		markers.handleRequest(db, request("__action", "filter_add", "__filter_attribute", "cMPosition", "__filter_value", "1.5"));
		assertEquals(1, markers.count(db));
		markers.handleRequest(db, request("__action", "filter_clear"));
		// A caption is accepted as the filter attribute as well and is mapped to its field.
		markers.handleRequest(db, request("__action", "filter_add", "__filter_attribute", "Alternative identifiers",
				"__filter_value", "alt1"));
		assertEquals(1, markers.count(db));
		markers.handleRequest(db, request("__action", "filter_clear"));

		// a field that is not one of the screen's is refused and filters nothing
		markers.handleRequest(db, request("__action", "filter_add", "__filter_attribute", "1=1 OR ObservationElement.id",
				"__filter_value", "1"));
		assertFalse(markers.getModel().isSuccess());
		// No filter is kept, so later counts are unaffected.
		assertTrue(markers.getModel().getFilters().isEmpty());
	}

	@Test
	public void storedRecordsKeepTheirRulesAndTheInvestigationTheyName() throws Exception
	{
		JDBCDatabase db = TestDatabase.create();
		ScreenController<?> root = Main.createScreens();
		// a required field left empty: refused, nothing stored
		PersonsFormController persons = (PersonsFormController) root.get("Persons");
		// Only the description is given.
		persons.handleRequest(db, request("__action", "add", "Person_description", "no name"));
		assertFalse(persons.getModel().isSuccess());
		assertEquals(0, db.count(Person.class));

		// no investigation yet: no parent default
		SamplesFormController samples = (SamplesFormController) root.get("Samples");
		samples.handleRequest(db, request("__action", "add", "Sample_name", "s0"));
		// The sample is still stored, with a null investigation id.
		assertEquals(null, db.query(Sample.class).eq("name", "s0").find().get(0).getInvestigation_Id());

		// with inv2 current, the investigation typed in the form wins
		InvestigationsFormController investigations = (InvestigationsFormController) root.get("Investigations");
		investigations.handleRequest(db, request("__action", "add", "Investigation_name", "inv1"));
		investigations.handleRequest(db, request("__action", "add", "Investigation_name", "inv2"));
		// inv2 was added last and is current, but the form names inv1.
		samples.handleRequest(db, request("__action", "add", "Sample_name", "s1", "Sample_Investigation_name", "inv1"));
		assertEquals("inv1", db.query(Sample.class).eq("name", "s1").find().get(0).getInvestigation_Name());
	}
}
