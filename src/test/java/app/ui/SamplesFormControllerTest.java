package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Sample;
import org.junit.Test;

import app.JDBCDatabase;
import app.Main;
import app.TestDatabase;

public class SamplesFormControllerTest
{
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

		investigations.handleRequest(db, request("__action", "add", "Investigation_name", "inv1"));
		samples.handleRequest(db, request("__action", "add", "Sample_name", "s1"));
		assertEquals("inv1", db.query(Sample.class).eq("name", "s1").find().get(0).getInvestigation_Name());

		samples.handleRequest(db, request("__action", "listview"));
		assertEquals(FormModel.Mode.LIST_VIEW, samples.getModel().getMode());
		assertTrue(samples.renderContent(db).contains("s1"));

		// a second investigation is current: the parent filter hides the first one's sample
		investigations.handleRequest(db, request("__action", "add", "Investigation_name", "inv2"));
		assertEquals(2, db.count(Investigation.class));
		assertFalse(samples.renderContent(db).contains(">s1<"));
		assertEquals(0, samples.count(db));

		// back to the first investigation
		investigations.handleRequest(db, request("__action", "first"));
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
		samples.handleRequest(db, request("__action", "add", "Sample_name", "s1", "Sample_Individual_name", "nobody"));
		assertFalse(samples.getModel().isSuccess());
		assertTrue(samples.getModel().getMessage().contains("nobody"));
		assertTrue(samples.renderContent(db).contains("value=\"s1\""));
	}
}
