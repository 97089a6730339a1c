/*
 * Maps a stored pairing of two individuals (subject1 and subject2), each with an optional sample
 * label, and gives the generic tuple, field and text access that the framework expects of each
 * entity. The static finders build a Query on the given Database, add equality rules and return
 * the first match or null. Each reference is held three ways: the lazily loaded entity, plus a
 * transient id and a transient name. The _Id and _Name getters prefer the loaded entity's values
 * over the transient ones. set(Tuple, strict) fills the object from rows or form-like tuples;
 * get(String), getFields, getValues and toString read it back out. Equality and hashing defer to
 * the superclass, keyed by the exact class.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Query;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.pheno.Individual;
import org.elbeno.pheno.ObservationTarget;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

@Entity
@Table(name = "PairedSample")
@XmlAccessorType(XmlAccessType.FIELD)
public class PairedSample extends ObservationTarget {

	/**
	 * These strings serve both as the JPA join column names and as the tuple keys read in set().
	 * The _NAME variants key the display names, which are stored only in the transient fields.
	 */
	public static final String SUBJECT1 ="Subject1";
	public static final String SUBJECT1_NAME = "Subject1_name";
	public static final String LABEL1 ="Label1";
	public static final String LABEL1_NAME = "Label1_name";
	public static final String SUBJECT2 ="Subject2";
	public static final String SUBJECT2_NAME = "Subject2_name";
	public static final String LABEL2 ="Label2";
	public static final String LABEL2_NAME = "Label2_name";
	/**
	 * The id key is shared by findById and the ResultSetTuple branch of set().
	 */
	public static final String ID = "id";

	/**
	 * Returns a query that has not run yet, so callers can add their own rules before calling
	 * find().
	 */
	public static Query<? extends PairedSample> query(Database db)
	{
		return db.query(PairedSample.class);
	}
	
	/**
	 * Passes the varargs rules straight to the database. An empty rules array is forwarded as is.
	 */
	public static List<? extends PairedSample> find(Database db, QueryRule ...rules) throws DatabaseException
	{
		return db.find(PairedSample.class, rules);
	}
	/**
	 * Adds one equality rule on id and runs it. If no row has that id, for example id 7 in an
	 * empty table, it returns null instead of throwing.
	 */
	public static PairedSample findById(Database db, Integer id) throws DatabaseException 
	{
		Query<PairedSample> q = db.query(PairedSample.class);
		q.eq(ID, id);
		List<PairedSample> result = q.find();
		if(result.size() > 0)
				return result.get(0);
		else
			return null;
	}
	/**
	 * Requires both name and Investigation to match. If several rows still qualify, only the first
	 * element of the result list is returned, in whatever order the query yields.
	 */
	public static PairedSample findByNameInvestigation(Database db, String name, Integer investigation) throws DatabaseException 
	{
		Query<PairedSample> q = db.query(PairedSample.class);
		q.eq("name", name);
		q.eq("Investigation", investigation);
		List<PairedSample> result = q.find();
		if(result.size() > 0)
				return result.get(0);
		else
			return null;
	}
	/**
	 * Matches on name alone, so when rows in different investigations share a name, whichever
	 * comes first in the result is returned.
	 */
	public static PairedSample findByName(Database db, String name) throws DatabaseException 
	{
		Query<PairedSample> q = db.query(PairedSample.class);
		q.eq("name", name);
		List<PairedSample> result = q.find();
		if(result.size() > 0)
				return result.get(0);
		else
			return null;
	}

  
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name=SUBJECT1, nullable=false)
	@NotNull
	private Individual subject1 = null;

  
	/**
	 * Holds a reference id when only a number is known, as after set() from a tuple.
	 * getSubject1_Id falls back to it only while subject1 is null.
	 */
	@Transient
	private Integer subject1_id = null;

  
	/**
	 * Holds a display name for subject1 when the entity is not loaded. It is not a persisted
	 * column.
	 */
	@Transient
	private String subject1_name = null;

  
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name=LABEL1)
	private SampleLabel label1 = null;

  
	@Transient
	private Integer label1_id = null;

  
	@Transient
	private String label1_name = null;

  
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name=SUBJECT2, nullable=false)
	@NotNull
	private Individual subject2 = null;

  
	@Transient
	private Integer subject2_id = null;

  
	@Transient
	private String subject2_name = null;

  
	/**
	 * Optional in the same way as label1.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name=LABEL2)
	private SampleLabel label2 = null;

  
	@Transient
	private Integer label2_id = null;

  
	@Transient
	private String label2_name = null;

	/**
	 * Records the runtime simple class name as __Type. getClass() is used, so an instance of a
	 * subclass would record the subclass's own name.
	 */
	public PairedSample()
	{
		set__Type(this.getClass().getSimpleName());
	}
  
  public Individual getSubject1()
  {
    return this.subject1;    
  }
  /**
   * Always throws UnsupportedOperationException; the no-argument getter is the working form.
   */
  @Deprecated
  public Individual getSubject1(org.elbeno.framework.db.Database db)
  {
    throw new UnsupportedOperationException();    
  }
  public void setSubject1(Individual subject1)
  {
    this.subject1 = subject1;    
  }
  /**
   * Stores only the transient id and leaves subject1 untouched. While an entity is set, this value
   * is hidden by getSubject1_Id.
   */
  public void setSubject1_Id(Integer subject1_id)
  {
    this.subject1_id = subject1_id;    
  }
  /**
   * The Integer overload does exactly what setSubject1_Id does; set() calls this one for every
   * tuple-supplied subject1 id.
   */
  public void setSubject1(Integer subject1_id)
  {
    this.subject1_id = subject1_id;    
  }
  
  /**
   * The loaded entity wins. If subject1 has id 5 and subject1_id is 9, this returns 5; with
   * subject1 null it returns 9; if both are null it returns null.
   */
  public Integer getSubject1_Id()
  {
    if (this.subject1 != null)
    {
    	return this.subject1.getId();
    }
    else
    {
    	return this.subject1_id;
    }
  }
  
  /**
   * Same precedence as the id: the entity's name when loaded, otherwise the transient name given
   * through setSubject1_Name or set().
   */
  public String getSubject1_Name()
  {
    if (this.subject1 != null)
    {
    	return this.subject1.getName();
    }
    else
    {
    	return this.subject1_name;
    }
  }
  
  
  /**
   * Only the transient name changes, so while subject1 is set this value is not visible through
   * the getter.
   */
  public void setSubject1_Name(String subject1_name)
  {
    this.subject1_name = subject1_name;    
  }

  public SampleLabel getLabel1()
  {
    return this.label1;    
  }
  @Deprecated
  public SampleLabel getLabel1(org.elbeno.framework.db.Database db)
  {
    throw new UnsupportedOperationException();    
  }
  public void setLabel1(SampleLabel label1)
  {
    this.label1 = label1;    
  }
  public void setLabel1_Id(Integer label1_id)
  {
    this.label1_id = label1_id;    
  }
  /**
   * Like setLabel1_Id, this fills only the transient id; the label1 entity reference stays as it
   * was.
   */
  public void setLabel1(Integer label1_id)
  {
    this.label1_id = label1_id;    
  }
  
  /**
   * Returns the entity's id when label1 is loaded, otherwise the transient id. The result is null
   * when neither is present, which is normal since label1 is optional.
   */
  public Integer getLabel1_Id()
  {
    if (this.label1 != null)
    {
    	return this.label1.getId();
    }
    else
    {
    	return this.label1_id;
    }
  }
  
  /**
   * Reads label1's name when the entity is present, otherwise the transient label1_name.
   */
  public String getLabel1_Name()
  {
    if (this.label1 != null)
    {
    	return this.label1.getName();
    }
    else
    {
    	return this.label1_name;
    }
  }
  
  
  public void setLabel1_Name(String label1_name)
  {
    this.label1_name = label1_name;    
  }

  public Individual getSubject2()
  {
    return this.subject2;    
  }
  @Deprecated
  public Individual getSubject2(org.elbeno.framework.db.Database db)
  {
    throw new UnsupportedOperationException();    
  }
  public void setSubject2(Individual subject2)
  {
    this.subject2 = subject2;    
  }
  public void setSubject2_Id(Integer subject2_id)
  {
    this.subject2_id = subject2_id;    
  }
  /**
   * Same as setSubject2_Id: the subject2 entity is left as it was.
   */
  public void setSubject2(Integer subject2_id)
  {
    this.subject2_id = subject2_id;    
  }
  
  /**
   * Uses the same entity-first precedence as getSubject1_Id.
   */
  public Integer getSubject2_Id()
  {
    if (this.subject2 != null)
    {
    	return this.subject2.getId();
    }
    else
    {
    	return this.subject2_id;
    }
  }
  
  public String getSubject2_Name()
  {
    if (this.subject2 != null)
    {
    	return this.subject2.getName();
    }
    else
    {
    	return this.subject2_name;
    }
  }
  
  
  public void setSubject2_Name(String subject2_name)
  {
    this.subject2_name = subject2_name;    
  }

  public SampleLabel getLabel2()
  {
    return this.label2;    
  }
  @Deprecated
  public SampleLabel getLabel2(org.elbeno.framework.db.Database db)
  {
    throw new UnsupportedOperationException();    
  }
  public void setLabel2(SampleLabel label2)
  {
    this.label2 = label2;    
  }
  public void setLabel2_Id(Integer label2_id)
  {
    this.label2_id = label2_id;    
  }
  public void setLabel2(Integer label2_id)
  {
    this.label2_id = label2_id;    
  }
  
  /**
   * Entity id first, then the transient id, as with label1.
   */
  public Integer getLabel2_Id()
  {
    if (this.label2 != null)
    {
    	return this.label2.getId();
    }
    else
    {
    	return this.label2_id;
    }
  }
  
  /**
   * Entity name first, then the transient name.
   */
  public String getLabel2_Name()
  {
    if (this.label2 != null)
    {
    	return this.label2.getName();
    }
    else
    {
    	return this.label2_name;
    }
  }
  
  
  public void setLabel2_Name(String label2_name)
  {
    this.label2_name = label2_name;    
  }



	/**
	 * The name is lowercased once, so lookups ignore case: "Subject1_ID" reaches getSubject1_Id. A
	 * name that matches no branch yields the empty string rather than null. Every name produced by
	 * getFields resolves here.
	 */
	@Override
	public Object get(String name)
	{
		name = name.toLowerCase();
		if(name.toLowerCase().equals("id")) return this.getId();
		if(name.toLowerCase().equals("name")) return this.getName();
		if(name.toLowerCase().equals("description")) return this.getDescription();
		if(name.toLowerCase().equals("investigation")) return this.getInvestigation();
		if(name.toLowerCase().equals("investigation_id")) return this.getInvestigation_Id();
		if(name.toLowerCase().equals("investigation_name")) return this.getInvestigation_Name();
		if(name.toLowerCase().equals("ontologyreference")) return this.getOntologyReference();
		if(name.toLowerCase().equals("ontologyreference_id")) return this.getOntologyReference_Id();
		if(name.toLowerCase().equals("ontologyreference_name")) return this.getOntologyReference_Name();
		if(name.toLowerCase().equals("__type")) return this.get__Type();
		if(name.toLowerCase().equals("__type_label")) return this.get__TypeLabel();
		if(name.toLowerCase().equals("alternateid")) return this.getAlternateId();
		if(name.toLowerCase().equals("alternateid_id")) return this.getAlternateId_Id();
		if(name.toLowerCase().equals("alternateid_name")) return this.getAlternateId_Name();
		if(name.toLowerCase().equals("label")) return this.getLabel();
		if(name.toLowerCase().equals("subject1")) return this.getSubject1();
		if(name.toLowerCase().equals("subject1_id")) return this.getSubject1_Id();
		if(name.toLowerCase().equals("subject1_name")) return this.getSubject1_Name();
		if(name.toLowerCase().equals("label1")) return this.getLabel1();
		if(name.toLowerCase().equals("label1_id")) return this.getLabel1_Id();
		if(name.toLowerCase().equals("label1_name")) return this.getLabel1_Name();
		if(name.toLowerCase().equals("subject2")) return this.getSubject2();
		if(name.toLowerCase().equals("subject2_id")) return this.getSubject2_Id();
		if(name.toLowerCase().equals("subject2_name")) return this.getSubject2_Name();
		if(name.toLowerCase().equals("label2")) return this.getLabel2();
		if(name.toLowerCase().equals("label2_id")) return this.getLabel2_Id();
		if(name.toLowerCase().equals("label2_name")) return this.getLabel2_Name();
		return "";
	}


	/**
	 * Checks run in a fixed order and stop at the first missing value. The subject checks test the
	 * entity objects, not the ids. An object filled by set() with subject1_id 3 but no loaded
	 * subject1 therefore fails with "required field subject1 is null".
	 */
	@Override
	public void validate() throws DatabaseException {
		if(this.getId() == null)
		{
			throw new DatabaseException("required field id is null");
		}
		if(this.getName() == null)
		{
			throw new DatabaseException("required field name is null");
		}
		if(this.get__Type() == null)
		{
			throw new DatabaseException("required field __Type is null");
		}
		if(this.getSubject1() == null)
		{
			throw new DatabaseException("required field subject1 is null");
		}
		if(this.getSubject2() == null)
		{
			throw new DatabaseException("required field subject2 is null");
		}

	}
	/**
	 * A ResultSetTuple is copied column by column without null checks, so absent columns overwrite
	 * fields with null. Any other non-null tuple is copied per key: a plain key is applied when
	 * strict is true or its value is non-null, and a "PairedSample_"-prefixed key is applied
	 * whenever it is non-null. A null tuple leaves the object unchanged.
	 */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception {
		if (tuple instanceof ResultSetTuple)
		{
			// In the row branch, reference columns such as Subject1 and Label1 are read as
			// integers into the transient ids. Their _name columns go into the transient names,
			// and no entities are loaded.
			this.setId(tuple.getInt(ID));
			this.setName(tuple.getString("name"));
			this.setDescription(tuple.getString("description"));
			this.setInvestigation(tuple.getInt("Investigation"));
			this.setInvestigation_Name(tuple.getString("Investigation_name"));
			this.set__Type(tuple.getString("__Type"));
			this.setLabel(tuple.getString("label"));
			this.setSubject1(tuple.getInt(SUBJECT1));
			this.setSubject1_Name(tuple.getString(SUBJECT1_NAME));
			this.setLabel1(tuple.getInt(LABEL1));
			this.setLabel1_Name(tuple.getString(LABEL1_NAME));
			this.setSubject2(tuple.getInt(SUBJECT2));
			this.setSubject2_Name(tuple.getString(SUBJECT2_NAME));
			this.setLabel2(tuple.getInt(LABEL2));
			this.setLabel2_Name(tuple.getString(LABEL2_NAME));
		}
		else if(tuple != null)
		{
			// Later calls overwrite earlier ones, so the prefixed key takes precedence. For a
			// tuple with id=1 and PairedSample_id=2 the result is id 2. With strict set and no
			// plain id key, id first becomes null, then the prefixed key may restore it.
			if(strict || tuple.getInt(ID) != null) this.setId(tuple.getInt(ID));
			if(tuple.getInt("PairedSample_id") != null) this.setId(tuple.getInt("PairedSample_id"));
			if(strict || tuple.getString("name") != null) this.setName(tuple.getString("name"));
			if(tuple.getString("PairedSample_name") != null) this.setName(tuple.getString("PairedSample_name"));
			if(strict || tuple.getString("description") != null) this.setDescription(tuple.getString("description"));
			if(tuple.getString("PairedSample_description") != null) this.setDescription(tuple.getString("PairedSample_description"));
			// Investigation is tried under four keys in turn: Investigation_id,
			// PairedSample_Investigation_id, Investigation and PairedSample_Investigation. The
			// last non-null one wins. The bare keys are tested with getObject but read with
			// getInt.
			if(strict || tuple.getInt("Investigation_id") != null) this.setInvestigation(tuple.getInt("Investigation_id"));
			if(tuple.getInt("PairedSample_Investigation_id") != null) this.setInvestigation(tuple.getInt("PairedSample_Investigation_id"));
			if(tuple.getObject("Investigation") != null) this.setInvestigation(tuple.getInt("Investigation"));
			if(tuple.getObject("PairedSample_Investigation") != null) this.setInvestigation(tuple.getInt("PairedSample_Investigation"));
			if(strict || tuple.getObject("Investigation_name") != null) this.setInvestigation_Name(tuple.getString("Investigation_name") );
			if(tuple.getObject("PairedSample_Investigation_name") != null) this.setInvestigation_Name(tuple.getString("PairedSample_Investigation_name") );
			// This multi-valued reference is written only when one of its keys is non-null,
			// regardless of strict. A prefixed list replaces the plain one, and each element's
			// text goes through Integer.parseInt, so a non-numeric entry throws
			// NumberFormatException. If getList returns null, an empty list is stored.
			if(tuple.getObject("ontologyReference") != null || tuple.getObject("PairedSample_ontologyReference") != null)
			{
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = (List<?>)tuple.getList("ontologyReference");
				if(tuple.getObject("PairedSample_ontologyReference") != null)
					mrefs = tuple.getList("PairedSample_ontologyReference");
				if (mrefs != null)
				{
					for (Object ref : mrefs)
						values.add(Integer.parseInt(ref.toString()));
				}
				this.setOntologyReference_Id(values);
			}
			// Each element is split on a literal pipe, so the list ["a|b", "c"] becomes [a, b, c].
			// The pipe is escaped because split takes a regular expression, where a bare | means
			// alternation.
			if(tuple.getObject("ontologyReference_name") != null || tuple.getObject("PairedSample_ontologyReference_name") != null)
			{
				List<String> values = new ArrayList<String>();
				List<?> mrefs = (List<?>)tuple.getList("ontologyReference_name");
				if(tuple.getObject("PairedSample_ontologyReference_name") != null)
					mrefs = tuple.getList("PairedSample_ontologyReference_name");
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						String[] refs = ref.toString().split("\\|");
						for(String r: refs) values.add(r);
					}
				}
				this.setOntologyReference_Name(values);
			}
			// The type name follows the usual pattern: the plain key when strict or non-null, then
			// an override from the prefixed key.
			if(strict || tuple.getString("__Type") != null) this.set__Type(tuple.getString("__Type"));
			if(tuple.getString("PairedSample___Type") != null) this.set__Type(tuple.getString("PairedSample___Type"));
			// This block handles AlternateId ids exactly as ontologyReference ids are handled
			// above, including the prefixed-list override and the integer parsing.
			if(tuple.getObject("AlternateId") != null || tuple.getObject("PairedSample_AlternateId") != null)
			{
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = (List<?>)tuple.getList("AlternateId");
				if(tuple.getObject("PairedSample_AlternateId") != null)
					mrefs = tuple.getList("PairedSample_AlternateId");
				if (mrefs != null)
				{
					for (Object ref : mrefs)
						values.add(Integer.parseInt(ref.toString()));
				}
				this.setAlternateId_Id(values);
			}
			// AlternateId names are split on pipes just as ontologyReference names are.
			if(tuple.getObject("AlternateId_name") != null || tuple.getObject("PairedSample_AlternateId_name") != null)
			{
				List<String> values = new ArrayList<String>();
				List<?> mrefs = (List<?>)tuple.getList("AlternateId_name");
				if(tuple.getObject("PairedSample_AlternateId_name") != null)
					mrefs = tuple.getList("PairedSample_AlternateId_name");
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						String[] refs = ref.toString().split("\\|");
						for(String r: refs) values.add(r);
					}
				}
				this.setAlternateId_Name(values);
			}
			// The label uses the same plain-then-prefixed order.
			if(strict || tuple.getString("label") != null) this.setLabel(tuple.getString("label"));
			if(tuple.getString("PairedSample_label") != null) this.setLabel(tuple.getString("PairedSample_label"));
			// Like Investigation, subject1 is tried under four keys: Subject1_id,
			// PairedSample_Subject1_id, Subject1 and PairedSample_Subject1. Every hit goes through
			// setSubject1(Integer), so only the transient id is set and validate() will still see
			// no entity.
			if(strict || tuple.getInt(SUBJECT1+"_id") != null) this.setSubject1(tuple.getInt(SUBJECT1+"_id"));
			if(tuple.getInt("PairedSample_"+SUBJECT1+"_id") != null) this.setSubject1(tuple.getInt("PairedSample_"+SUBJECT1+"_id"));
			if(tuple.getObject(SUBJECT1) != null) this.setSubject1(tuple.getInt(SUBJECT1));
			if(tuple.getObject("PairedSample_"+SUBJECT1) != null) this.setSubject1(tuple.getInt("PairedSample_"+SUBJECT1));
			// Only the transient subject1 name is filled, first from the plain key, then
			// overridden by the prefixed one.
			if(strict || tuple.getObject(SUBJECT1_NAME) != null) this.setSubject1_Name(tuple.getString(SUBJECT1_NAME) );
			if(tuple.getObject("PairedSample_"+SUBJECT1_NAME) != null) this.setSubject1_Name(tuple.getString("PairedSample_"+SUBJECT1_NAME) );
			// label1 repeats the four-key id lookup and the name pair, writing only transient
			// fields.
			if(strict || tuple.getInt(LABEL1+"_id") != null) this.setLabel1(tuple.getInt(LABEL1+"_id"));
			if(tuple.getInt("PairedSample_"+LABEL1+"_id") != null) this.setLabel1(tuple.getInt("PairedSample_"+LABEL1+"_id"));
			if(tuple.getObject(LABEL1) != null) this.setLabel1(tuple.getInt(LABEL1));
			if(tuple.getObject("PairedSample_"+LABEL1) != null) this.setLabel1(tuple.getInt("PairedSample_"+LABEL1));
			if(strict || tuple.getObject(LABEL1_NAME) != null) this.setLabel1_Name(tuple.getString(LABEL1_NAME) );
			if(tuple.getObject("PairedSample_"+LABEL1_NAME) != null) this.setLabel1_Name(tuple.getString("PairedSample_"+LABEL1_NAME) );
			// subject2 uses the same four keys and the same transient-only writes as subject1.
			if(strict || tuple.getInt(SUBJECT2+"_id") != null) this.setSubject2(tuple.getInt(SUBJECT2+"_id"));
			if(tuple.getInt("PairedSample_"+SUBJECT2+"_id") != null) this.setSubject2(tuple.getInt("PairedSample_"+SUBJECT2+"_id"));
			if(tuple.getObject(SUBJECT2) != null) this.setSubject2(tuple.getInt(SUBJECT2));
			if(tuple.getObject("PairedSample_"+SUBJECT2) != null) this.setSubject2(tuple.getInt("PairedSample_"+SUBJECT2));
			if(strict || tuple.getObject(SUBJECT2_NAME) != null) this.setSubject2_Name(tuple.getString(SUBJECT2_NAME) );
			if(tuple.getObject("PairedSample_"+SUBJECT2_NAME) != null) this.setSubject2_Name(tuple.getString("PairedSample_"+SUBJECT2_NAME) );
			// label2 follows the same order as label1.
			if(strict || tuple.getInt(LABEL2+"_id") != null) this.setLabel2(tuple.getInt(LABEL2+"_id"));
			if(tuple.getInt("PairedSample_"+LABEL2+"_id") != null) this.setLabel2(tuple.getInt("PairedSample_"+LABEL2+"_id"));
			if(tuple.getObject(LABEL2) != null) this.setLabel2(tuple.getInt(LABEL2));
			if(tuple.getObject("PairedSample_"+LABEL2) != null) this.setLabel2(tuple.getInt("PairedSample_"+LABEL2));
			if(strict || tuple.getObject(LABEL2_NAME) != null) this.setLabel2_Name(tuple.getString(LABEL2_NAME) );
			if(tuple.getObject("PairedSample_"+LABEL2_NAME) != null) this.setLabel2_Name(tuple.getString("PairedSample_"+LABEL2_NAME) );
		}
	}

	/**
	 * Output is the same as toString(false).
	 */
	@Override
	public String toString()
	{
		return this.toString(false);
	}
	
	/**
	 * The text is built from the getters, so references show the loaded entity's id and name when
	 * available and the transient values otherwise. Null values print as the text null inside the
	 * quotes.
	 */
	@Override
	public String toString(boolean verbose) {
		String result = "PairedSample(";
		result += ID + "='" + this.getId() + "' ";
		result += "name='" + this.getName() + "' ";
		result += "description='" + this.getDescription() + "' ";
		result += " investigation_id='" + this.getInvestigation_Id() + "' ";
		result += " investigation_name='" + this.getInvestigation_Name() + "' ";
		result += " ontologyReference_id='" + this.getOntologyReference_Id() + "' ";
		result += " ontologyReference_name='" + this.getOntologyReference_Name() + "' ";
		result += "__Type='" + this.get__Type() + "' ";
		result += " alternateId_id='" + this.getAlternateId_Id() + "' ";
		result += " alternateId_name='" + this.getAlternateId_Name() + "' ";
		result += "label='" + this.getLabel() + "' ";
		result += " subject1_id='" + this.getSubject1_Id() + "' ";
		result += " subject1_name='" + this.getSubject1_Name() + "' ";
		result += " label1_id='" + this.getLabel1_Id() + "' ";
		result += " label1_name='" + this.getLabel1_Name() + "' ";
		result += " subject2_id='" + this.getSubject2_Id() + "' ";
		result += " subject2_name='" + this.getSubject2_Name() + "' ";
		result += " label2_id='" + this.getLabel2_Id() + "' ";
		result += " label2_name='" + this.getLabel2_Name() + "' ";
		result += ");";
		return result;
	}
	
	/**
	 * Multi-valued and single references are listed as _id and _name pairs instead of the bare
	 * field. With skipAutoIds true only "id" is dropped, giving 18 names instead of 19.
	 */
	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if(!skipAutoIds) fields.add("id");
		fields.add("name");
		fields.add("description");
		fields.add("investigation_id");
		fields.add("investigation_name");
		fields.add("ontologyReference_id");
		fields.add("ontologyReference_name");
		fields.add("__Type");
		fields.add("alternateId_id");
		fields.add("alternateId_name");
		fields.add("label");
		fields.add("subject1_id");
		fields.add("subject1_name");
		fields.add("label1_id");
		fields.add("label1_name");
		fields.add("subject2_id");
		fields.add("subject2_name");
		fields.add("label2_id");
		fields.add("label2_name");
		return fields;
	}
	@Override
	public Vector<String> getFields()
	{
		// Includes id.
		return getFields(false);
	}
	
	/**
	 * Used by getIdValue, which resolves it through get() to getId().
	 */
	@Override
	public String getIdField()
	{
		return "id";
	}
	
	/**
	 * The name is the only field used as a human-readable label.
	 */
	@Override
	public List<String> getLabelFields()
	{
		List<String> result = new ArrayList<String>();
		result.add("name");
		return result;
	}
	
	/**
	 * Lists the 12 bare field names, in the same order that getValues(sep) writes its columns, so
	 * the two together form a header line and a data line.
	 */
	@Override
	@Deprecated
	public String getFields(String sep){
		return "id"+sep+
				"name"+sep+
				"description"+sep+
				"investigation"+sep+
				"ontologyReference"+sep+
				"__Type"+sep+
				"alternateId"+sep+
				"label"+sep+
				"subject1"+sep+
				"label1"+sep+
				"subject2"+sep+
				"label2";
	}
	
	/**
	 * Routes through get(), so it returns whatever getId() holds, possibly null.
	 */
	@Override
	public Object getIdValue()
	{
		return this.get(this.getIdField());
	}
	
	
	/**
	 * Every reference field, matched case-insensitively, points at the target's "id" column. Any
	 * other field name, including plain attributes like "name", yields null.
	 */
	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		if(fieldName.equalsIgnoreCase("investigation"))return "id";
		if(fieldName.equalsIgnoreCase("ontologyReference"))return "id";
		if(fieldName.equalsIgnoreCase("alternateId"))return "id";
		if(fieldName.equalsIgnoreCase("subject1"))return "id";
		if(fieldName.equalsIgnoreCase("label1"))return "id";
		if(fieldName.equalsIgnoreCase("subject2"))return "id";
		if(fieldName.equalsIgnoreCase("label2"))return "id";
		return null;
	}			

	/**
	 * The runtime classes must match exactly, so a subclass instance never equals a PairedSample.
	 * After that check the result comes solely from super.equals, and no field declared in this
	 * class is compared.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) { return false; }
        if (obj == this) { return true; }
        if (obj.getClass() != getClass()) {
            return false;
        }
        PairedSample rhs = (PairedSample) obj;
        return new EqualsBuilder()
                      .appendSuper(super.equals(obj))
                      .isEquals();
	}
	
	/**
	 * HashCodeBuilder rejects even seed values, so both hashes of the class name are bumped to
	 * odd. For example, 10 becomes 11, and 0 becomes 1. A negative odd number gives a remainder of
	 * -1 and is kept. The super hash is then mixed in, matching the class-plus-super basis used by
	 * equals.
	 */
	@Override
	public int hashCode()
	{
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		if(firstNumber % 2 == 0) firstNumber++;
		if(secondNumber % 2 == 0) secondNumber++;
        return new HashCodeBuilder(firstNumber,secondNumber).appendSuper(super.hashCode()).toHashCode();
	}
	

	/**
	 * Writes one line of the 12 bare fields, separated by sep, with no separator after the last. A
	 * null value becomes an empty column. References use the entity's toString, so a pairing
	 * holding only transient ids gives empty subject and label columns.
	 */
	@Override
	@Deprecated
	public String getValues(String sep){
		StringWriter out = new StringWriter();
		Object valueO = this.getId(); String valueS = ""; if(valueO != null) valueS = valueO.toString();
		// CRLF is replaced first so it becomes a single space. Replacing \n first would turn
		// "a\r\nb" into "a  b" with two spaces instead of "a b".
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		// String.replace treats sep as plain text, not a regex. With sep "," the value "a,b"
		// becomes "a b", so a value can never split into extra columns.
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		out.write(valueS+sep);
		valueO = this.getName(); valueS = ""; if(valueO != null) valueS = valueO.toString();
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		out.write(valueS+sep);
		valueO = this.getDescription(); valueS = ""; if(valueO != null) valueS = valueO.toString();
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		out.write(valueS+sep);
		valueO = this.getInvestigation(); valueS = ""; if(valueO != null) valueS = valueO.toString();
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		out.write(valueS+sep);
		valueO = this.getOntologyReference(); valueS = ""; if(valueO != null) valueS = valueO.toString();
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		out.write(valueS+sep);
		valueO = this.get__Type(); valueS = ""; if(valueO != null) valueS = valueO.toString();
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		out.write(valueS+sep);
		valueO = this.getAlternateId(); valueS = ""; if(valueO != null) valueS = valueO.toString();
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		out.write(valueS+sep);
		valueO = this.getLabel(); valueS = ""; if(valueO != null) valueS = valueO.toString();
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		out.write(valueS+sep);
		valueO = this.getSubject1(); valueS = ""; if(valueO != null) valueS = valueO.toString();
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		out.write(valueS+sep);
		valueO = this.getLabel1(); valueS = ""; if(valueO != null) valueS = valueO.toString();
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		out.write(valueS+sep);
		valueO = this.getSubject2(); valueS = ""; if(valueO != null) valueS = valueO.toString();
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		out.write(valueS+sep);
		valueO = this.getLabel2(); valueS = ""; if(valueO != null) valueS = valueO.toString();
		valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t"," ").replace(sep," ");
		// The last column is written without a trailing separator.
		out.write(valueS);
		return out.toString();
	}
	
	/**
	 * Builds a fresh instance and fills it from the tuple; the receiver itself is not modified.
	 */
	@Override
	public PairedSample create(Tuple tuple) throws Exception{
		
		PairedSample e = new PairedSample();
		e.set(tuple);
		return e;
	}
}
