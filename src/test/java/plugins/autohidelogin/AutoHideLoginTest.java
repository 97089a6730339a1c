/*
 * Drives screens directly through handleRequest with Tuples, without HTTP, on a fresh TestDatabase
 * and the screen tree of a new session. The tests cover stored password hashes, logging in by
 * password and by token, logging out, and write permissions given to a user or to a group it
 * belongs to.
 */
package plugins.autohidelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.elbeno.auth.ElbenoGroup;
import org.elbeno.auth.ElbenoPermission;
import org.elbeno.auth.ElbenoRoleGroupLink;
import org.elbeno.auth.ElbenoUser;
import org.elbeno.auth.Person;
import org.elbeno.auth.service.permissionmanagement.PermissionManagementPlugin;
import org.elbeno.auth.service.persontouser.PersonToUser;
import org.elbeno.auth.service.tokenmanager.TokenManager;
import org.elbeno.core.RuntimeProperty;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.util.Tuple;
import org.junit.Before;
import org.junit.Test;

import app.JDBCDatabase;
import app.Main;
import app.TestDatabase;
import app.ui.InvestigationsFormController;

public class AutoHideLoginTest
{
	private JDBCDatabase db;
	private ScreenController<?> root;

	/**
	 * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private Tuple request(String... keyValues)
	{
		Tuple t = new Tuple();
		for (int i = 0; i < keyValues.length; i += 2)
			t.set(keyValues[i], keyValues[i + 1]);
		return t;
	}

	@Before
	public void setUp() throws Exception
	{
		db = TestDatabase.create();
		root = Main.createScreens();
		ElbenoUser user = new ElbenoUser();
		user.setName("ann");
		user.setPassword("secret");
		// Every test starts with this user; the first test expects its password to be stored
		// hashed by db.add.
		db.add(user);
	}

	private void login(String name, String password) throws Exception
	{
		// The same Tuple the login form would post to the UserLogin screen.
		root.get("UserLogin").handleRequest(db, request("__action", "login", "username", name, "password", password));
	}

	@Test
	public void rightAndWrongPassword() throws Exception
	{
		ElbenoUser ann = db.query(ElbenoUser.class).eq("name", "ann").find().get(0);
		ElbenoUser bob = new ElbenoUser();
		bob.setName("bob");
		bob.setPassword("secret");
		db.add(bob);
		// salted: the same password is stored differently
		assertTrue(ann.getPassword().startsWith("pbkdf2:"));
		// The same password is stored differently because each new hash draws a fresh 16-byte
		// salt.
		assertFalse(ann.getPassword().equals(db.findById(ElbenoUser.class, bob.getId()).getPassword()));
		login("ann", "wrong");
		// login sets a SimpleLogin before checking the password, so after a failure nobody is
		// logged in.
		assertFalse(db.getLogin().isAuthenticated());
		assertEquals("wrong user name or password", root.get("UserLogin").getModel().getMessage());
		login("ann", "secret");
		assertEquals("ann", db.getLogin().getUserName());
		assertTrue(root.get("UserLogin").renderContent(db).contains("Logged in as ann"));
		root.get("UserLogin").handleRequest(db, request("__action", "logout"));
		assertFalse(db.getLogin().isAuthenticated());
		// a hash stored before salting still logs in
		ann.setPassword("sha256:2bb80d537b1da3e38bd30361aa855686bde0eacd7162fef6a25fe97bf527a25b");
		// The update keeps this value, because passwords that already start with a known prefix
		// are not hashed again; login then compares the plain SHA-256 hash.
		db.update(ann);
		login("ann", "secret");
		assertEquals("ann", db.getLogin().getUserName());
	}

	@Test
	public void addOnAFormScreenNeedsWritePermission() throws Exception
	{
		InvestigationsFormController investigations = (InvestigationsFormController) root.get("Investigations");
		login("ann", "secret");
		investigations.handleRequest(db, request("__action", "add", "Investigation_name", "inv1"));
		// Logged in, ann may write only classes that one of her roles has a permission on, and she
		// has none yet.
		assertFalse(investigations.getModel().isSuccess());
		assertTrue(investigations.getModel().getMessage().contains("No write permission"));

		// ann grants herself nothing: the permission is added while nobody is logged in
		root.get("UserLogin").handleRequest(db, request("__action", "logout"));
		PermissionManagementPlugin permissions = (PermissionManagementPlugin) root.get("PermissionManagementPlugin");
		permissions.handleRequest(db, request("__action", "add", "role", "ann", "entity", Investigation.class.getName()));
		login("ann", "secret");
		investigations.handleRequest(db, request("__action", "add", "Investigation_name", "inv1"));
		assertTrue(investigations.getModel().getMessage(), investigations.getModel().isSuccess());
		assertTrue(permissions.renderContent(db).contains(Investigation.class.getName()));
	}

	@Test
	public void permissionsThroughAGroupAreListedAndAdded() throws Exception
	{
		ElbenoGroup lab = new ElbenoGroup();
		lab.setName("lab");
		// ann joins the group lab through a link; a login's roles include the ids of every group
		// its user is linked to.
		db.add(lab);
		ElbenoRoleGroupLink link = new ElbenoRoleGroupLink();
		link.setGroup__Id(lab.getId());
		link.setRole__Name("ann");
		db.add(link);
		PermissionManagementPlugin permissions = (PermissionManagementPlugin) root.get("PermissionManagementPlugin");
		// Given while nobody is logged in.
		permissions.handleRequest(db, request("__action", "add", "role", "lab", "entity", ElbenoPermission.class.getName()));
		login("ann", "secret");
		assertTrue(permissions.renderContent(db).contains("<td>lab</td>"));
		permissions.handleRequest(db, request("__action", "add", "role", "ann", "entity", Investigation.class.getName()));
		assertTrue(db.getLogin().canWrite(Investigation.class));
	}

	@Test
	public void personUpgradedToUserLogsIn() throws Exception
	{
		Person p = new Person();
		p.setName("Bob Smith");
		db.add(p);
		root.get("UserToPersonPlugin").handleRequest(db,
				request("__action", "upgrade", "person", "Bob Smith", "username", "bob", "password", "pw"));
		// The upgraded user keeps the person's id.
		assertEquals(p.getId(), db.query(ElbenoUser.class).eq("name", "bob").find().get(0).getId());
		login("bob", "pw");
		assertEquals("bob", db.getLogin().getUserName());
	}

	@Test
	public void tokenLogsInInPlaceOfThePassword() throws Exception
	{
		// a token of the user whose id is ann's with a 0 after it
		RuntimeProperty other = new RuntimeProperty();
		// With ann's id 3 this name is token_30_other: a token of the user with id 30, which must
		// not count as ann's, since login looks up the exact name token_3_ followed by the
		// password.
		other.setName(AutoHideLogin.TOKEN + db.query(ElbenoUser.class).eq("name", "ann").find().get(0).getId() + "0_other");
		db.add(other);
		login("ann", "secret");
		TokenManager tokens = (TokenManager) root.get("TokenManagerPlugin");
		tokens.handleRequest(db, request("__action", "new"));
		// The message reads "new token: " followed by the token.
		String token = tokens.getModel().getMessage().substring("new token: ".length());
		assertEquals(1, TokenManager.tokens(db).size());
		root.get("UserLogin").handleRequest(db, request("__action", "logout"));
		login("ann", token);
		assertEquals("ann", db.getLogin().getUserName());
		tokens.handleRequest(db, request("__action", "remove", "token", token));
		login("ann", token);
		// A removed token no longer logs in, and the failed login leaves nobody logged in.
		assertFalse(db.getLogin().isAuthenticated());
	}
}
