/*
 * Holds one permission record that links a role to an entity class, and maps it to and from the
 * generic Tuple rows the framework reads and writes. Each reference is kept in two forms: a loaded
 * object (role_, entity), or a bare id plus a label (role__id/role__name,
 * entity_id/entity_className). The getters return the object's values whenever an object is set.
 * set fills the fields from a database row or a form-like tuple, and validate requires each
 * reference to have an id or a label. getFields, getXrefIdFieldName and getLabelFields describe
 * the columns to the caller.
 */
package org.elbeno.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.core.ElbenoEntity;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * Gives a role (role_) a permission on an entity class (entity, labelled by its className).
 */
public class ElbenoPermission extends AbstractEntity
{
	/**
	 * Identity is the id alone: equals and hashCode read only this field.
	 */
	private Integer id = null;
	private ElbenoRole role_ = null;
	private Integer role__id = null;
	private String role__name = null;
	/**
	 * Only the id and label getters read these objects; while an object is set, it hides whatever
	 * id or label was stored beside it.
	 */
	private ElbenoEntity entity = null;
	private Integer entity_id = null;
	private String entity_className = null;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public ElbenoRole getRole_()
	{
		return role_;
	}

	public void setRole_(ElbenoRole role_)
	{
		this.role_ = role_;
	}

	/**
	 * Stores only the id; while a role is set through setRole_(ElbenoRole), getRole__Id still
	 * returns that object's id, so this call has no visible effect until the object is cleared.
	 */
	public void setRole_(Integer role__id)
	{
		this.role__id = role__id;
	}

	public void setRole__Id(Integer role__id)
	{
		this.role__id = role__id;
	}

	/** A set ElbenoRole wins over the stored id; the same holds for the name. */
	public Integer getRole__Id()
	{
		return role_ != null ? role_.getId() : role__id;
	}

	public String getRole__Name()
	{
		return role_ != null ? role_.getName() : role__name;
	}

	public void setRole__Name(String role__name)
	{
		this.role__name = role__name;
	}

	public ElbenoEntity getEntity()
	{
		return entity;
	}

	public void setEntity(ElbenoEntity entity)
	{
		this.entity = entity;
	}

	public void setEntity(Integer entity_id)
	{
		this.entity_id = entity_id;
	}

	public void setEntity_Id(Integer entity_id)
	{
		this.entity_id = entity_id;
	}

	public Integer getEntity_Id()
	{
		return entity != null ? entity.getId() : entity_id;
	}

	public String getEntity_ClassName()
	{
		return entity != null ? entity.getClassName() : entity_className;
	}

	public void setEntity_ClassName(String entity_className)
	{
		this.entity_className = entity_className;
	}

	@Override
	public Object get(String name)
	{
		// Names are matched without regard to case, and an unknown name returns an empty string
		// rather than null.
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("role_")) return getRole_();
		if (name.equals("role__id")) return getRole__Id();
		if (name.equals("role__name")) return getRole__Name();
		if (name.equals("entity")) return getEntity();
		if (name.equals("entity_id")) return getEntity_Id();
		if (name.equals("entity_classname")) return getEntity_ClassName();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Either the id or the label satisfies each reference; the record is rejected only when
		// both come out null.
		if (getRole__Id() == null && getRole__Name() == null) throw new DatabaseException("required field role_ is null");
		if (getEntity_Id() == null && getEntity_ClassName() == null) throw new DatabaseException("required field entity is null");
	}

	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// Database rows overwrite every field, nulls included, and carry the role and entity ids
		// under the xref column names role_ and entity.
		if (tuple instanceof ResultSetTuple)
		{
			setId(tuple.getInt("id"));
			setRole_(tuple.getInt("role_"));
			setRole__Name(tuple.getString("role__name"));
			setEntity(tuple.getInt("entity"));
			setEntity_ClassName(tuple.getString("entity_className"));
		}
		else if (tuple != null)
		{
			String p = "ElbenoPermission_";
			// Outside strict mode a bare key is applied only when present, so a partial tuple
			// leaves the other fields as they were; in strict mode a missing bare key clears its
			// field. Keys with the ElbenoPermission_ prefix are tested after the bare ones and
			// override them: id=3 with ElbenoPermission_id=8 leaves id 8.
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			if (tuple.getInt(p + "id") != null) setId(tuple.getInt(p + "id"));
			// the bare xref key comes after the "_id" key, so it wins when both are given
			if (strict || tuple.getInt("role__id") != null) setRole_(tuple.getInt("role__id"));
			if (tuple.getInt(p + "role__id") != null) setRole_(tuple.getInt(p + "role__id"));
			if (tuple.getObject("role_") != null) setRole_(tuple.getInt("role_"));
			if (tuple.getObject(p + "role_") != null) setRole_(tuple.getInt(p + "role_"));
			if (strict || tuple.getObject("role__name") != null) setRole__Name(tuple.getString("role__name"));
			if (tuple.getObject(p + "role__name") != null) setRole__Name(tuple.getString(p + "role__name"));
			if (strict || tuple.getInt("entity_id") != null) setEntity(tuple.getInt("entity_id"));
			if (tuple.getInt(p + "entity_id") != null) setEntity(tuple.getInt(p + "entity_id"));
			if (tuple.getObject("entity") != null) setEntity(tuple.getInt("entity"));
			if (tuple.getObject(p + "entity") != null) setEntity(tuple.getInt(p + "entity"));
			if (strict || tuple.getObject("entity_className") != null) setEntity_ClassName(tuple.getString("entity_className"));
			if (tuple.getObject(p + "entity_className") != null) setEntity_ClassName(tuple.getString(p + "entity_className"));
		}
	}

	@Override
	public String getIdField()
	{
		return "id";
	}

	@Override
	public List<String> getLabelFields()
	{
		List<String> result = new ArrayList<String>();
		result.add("id");
		return result;
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// skipAutoIds drops the generated id; each reference is listed by its id and label
		// columns, not by role_ or entity.
		if (!skipAutoIds) fields.add("id");
		fields.add("role__id");
		fields.add("role__name");
		fields.add("entity_id");
		fields.add("entity_className");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Both reference fields point at the id column of their target; any other name has no
		// reference and gets null.
		if (fieldName.equalsIgnoreCase("role_") || fieldName.equalsIgnoreCase("entity")) return "id";
		return null;
	}

	@Override
	public String toString(boolean verbose)
	{
		// verbose is not used; the values come from the getters, so the id and label of a set
		// object are the ones shown.
		return "ElbenoPermission(id='" + getId() + "' role__id='" + getRole__Id() + "' role__name='" + getRole__Name()
				+ "' entity_id='" + getEntity_Id() + "' entity_className='" + getEntity_ClassName() + "' );";
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Two records with a null id are never equal unless they are the same instance.
		return id != null && id.equals(((ElbenoPermission) obj).id);
	}

	@Override
	public int hashCode()
	{
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		// HashCodeBuilder requires odd seeds, so an even class-name hash is raised by one; a
		// negative odd hash leaves a remainder of -1 and is kept as it is.
		if (firstNumber % 2 == 0) firstNumber++;
		if (secondNumber % 2 == 0) secondNumber++;
		return new HashCodeBuilder(firstNumber, secondNumber).append(id).toHashCode();
	}

	@Override
	public ElbenoPermission create(Tuple tuple) throws Exception
	{
		// Builds a fresh instance and fills it from the tuple through set, leaving this object
		// untouched.
		ElbenoPermission e = new ElbenoPermission();
		e.set(tuple);
		return e;
	}
}
