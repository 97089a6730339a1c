/*
 * Builds the edit inputs for an ElbenoPermission: a read-only id and two required xref inputs, one
 * for the role and one for the entity class. Each input can be hidden through the form's hidden
 * columns or collapsed through its compact view.
 */
package org.elbeno.auth.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.auth.ElbenoPermission;
import org.elbeno.auth.ElbenoRole;
import org.elbeno.core.ElbenoEntity;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.XrefInput;

/**
 * Form for one ElbenoPermission: one input per field, named "ElbenoPermission_" plus the field name.
 */
public class ElbenoPermissionForm extends EntityForm<ElbenoPermission>
{
	public ElbenoPermissionForm()
	{
	}

	public ElbenoPermissionForm(ElbenoPermission entity)
	{
		super(entity);
	}

	@Override
	public Class<ElbenoPermission> getEntityClass()
	{
		return ElbenoPermission.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("role_");
		headers.add("entity");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("ElbenoPermission_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// For example, with the compact view {"ElbenoPermission_role_"}, the id and entity inputs
		// collapse and the role input does not. An empty compact view collapses none.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		// The reference holds only the id and name taken from the permission and is not loaded
		// from the database. With no role id it stays null, and the input starts empty.
		ElbenoRole roleRef = null;
		if (getEntity().getRole__Id() != null)
		{
			roleRef = new ElbenoRole();
			roleRef.setId(getEntity().getRole__Id());
			roleRef.setName(getEntity().getRole__Name());
		}
		XrefInput<ElbenoRole> roleInput = new XrefInput<ElbenoRole>("ElbenoPermission_role_", ElbenoRole.class, roleRef);
		roleInput.setLabel("role_");
		roleInput.setDescription("The role that gets the permission.");
		roleInput.setNillable(false);
		// Both xrefs are required, and they are editable unless the form or the permission is
		// read-only.
		roleInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(roleInput.getName())) roleInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(roleInput.getName())) roleInput.setCollapse(true);
		inputs.add(roleInput);

		// The entity reference likewise carries only the id and the class name stored on the
		// permission.
		ElbenoEntity entityRef = null;
		if (getEntity().getEntity_Id() != null)
		{
			entityRef = new ElbenoEntity();
			entityRef.setId(getEntity().getEntity_Id());
			entityRef.setClassName(getEntity().getEntity_ClassName());
		}
		XrefInput<ElbenoEntity> entityInput = new XrefInput<ElbenoEntity>("ElbenoPermission_entity", ElbenoEntity.class, entityRef);
		entityInput.setLabel("entity");
		entityInput.setDescription("The entity class the permission is on.");
		entityInput.setNillable(false);
		entityInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(entityInput.getName())) entityInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(entityInput.getName())) entityInput.setCollapse(true);
		inputs.add(entityInput);

		return inputs;
	}
}
