/*
 * Builds the edit inputs for an ElbenoRoleGroupLink: a read-only id and two required xrefs, one
 * naming the group and one naming the member role. Each xref is pre-filled from the ids and names
 * already on the link.
 */
package org.elbeno.auth.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.auth.ElbenoGroup;
import org.elbeno.auth.ElbenoRole;
import org.elbeno.auth.ElbenoRoleGroupLink;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.XrefInput;

/**
 * Form for one ElbenoRoleGroupLink: one input per field, named "ElbenoRoleGroupLink_" plus the field name.
 */
public class ElbenoRoleGroupLinkForm extends EntityForm<ElbenoRoleGroupLink>
{
	public ElbenoRoleGroupLinkForm()
	{
	}

	public ElbenoRoleGroupLinkForm(ElbenoRoleGroupLink entity)
	{
		super(entity);
	}

	@Override
	public Class<ElbenoRoleGroupLink> getEntityClass()
	{
		return ElbenoRoleGroupLink.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("group_");
		headers.add("role_");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("ElbenoRoleGroupLink_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is read-only whatever the read-only state of the form or the link.
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// Collapsing applies only while the compact view is non-empty. With
		// {"ElbenoRoleGroupLink_group_"}, for example, the id and role inputs collapse and the
		// group input stays open.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		// Only the id and name stored on the link fill the reference; nothing is loaded from the
		// database. A null group id leaves the reference null, so the input starts empty.
		ElbenoGroup groupRef = null;
		if (getEntity().getGroup__Id() != null)
		{
			groupRef = new ElbenoGroup();
			groupRef.setId(getEntity().getGroup__Id());
			groupRef.setName(getEntity().getGroup__Name());
		}
		XrefInput<ElbenoGroup> groupInput = new XrefInput<ElbenoGroup>("ElbenoRoleGroupLink_group_", ElbenoGroup.class, groupRef);
		groupInput.setLabel("group_");
		groupInput.setDescription("The group.");
		groupInput.setNillable(false);
		// Both xrefs are required, and they are editable unless the form or the link is read-only.
		groupInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(groupInput.getName())) groupInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(groupInput.getName())) groupInput.setCollapse(true);
		inputs.add(groupInput);

		// The role reference is built the same way, from the link's role id and name.
		ElbenoRole roleRef = null;
		if (getEntity().getRole__Id() != null)
		{
			roleRef = new ElbenoRole();
			roleRef.setId(getEntity().getRole__Id());
			roleRef.setName(getEntity().getRole__Name());
		}
		XrefInput<ElbenoRole> roleInput = new XrefInput<ElbenoRole>("ElbenoRoleGroupLink_role_", ElbenoRole.class, roleRef);
		roleInput.setLabel("role_");
		roleInput.setDescription("The role that is a member of the group.");
		roleInput.setNillable(false);
		roleInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(roleInput.getName())) roleInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(roleInput.getName())) roleInput.setCollapse(true);
		inputs.add(roleInput);

		return inputs;
	}
}
