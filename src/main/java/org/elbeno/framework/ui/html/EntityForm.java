package org.elbeno.framework.ui.html;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.util.AbstractEntity;

/**
 * The form of one entity: an input for each of its fields, with the form's read-only flag, its
 * hidden columns and its compact view applied by the generated subclass.
 */
public abstract class EntityForm<E extends AbstractEntity> extends HtmlForm
{
	private E entity;
	/**
	 * newRecord marks a form for adding a record; AddXrefCommand sets it before each render.
	 */
	private boolean newRecord = false, readonly = false;
	private List<String> hiddenColumns = new ArrayList<String>();
	private List<String> compactView = new ArrayList<String>();

	/**
	 * Leaves entity null until setEntity is called, as AddXrefCommand does.
	 */
	public EntityForm()
	{
	}

	public EntityForm(E entity)
	{
		this.entity = entity;
	}

	public abstract Class<E> getEntityClass();

	public abstract Vector<String> getHeaders();

	public E getEntity()
	{
		return entity;
	}

	public void setEntity(E entity)
	{
		this.entity = entity;
	}

	public boolean isNewRecord()
	{
		return newRecord;
	}

	public void setNewRecord(boolean newRecord)
	{
		this.newRecord = newRecord;
	}

	public boolean isReadonly()
	{
		return readonly;
	}

	public void setReadonly(boolean readonly)
	{
		this.readonly = readonly;
	}

	public List<String> getHiddenColumns()
	{
		return hiddenColumns;
	}

	public void setHiddenColumns(List<String> hiddenColumns)
	{
		// The setters keep the list passed in, so the caller's later changes to it apply to the
		// form.
		this.hiddenColumns = hiddenColumns;
	}

	public List<String> getCompactView()
	{
		return compactView;
	}

	public void setCompactView(List<String> compactView)
	{
		this.compactView = compactView;
	}
}
