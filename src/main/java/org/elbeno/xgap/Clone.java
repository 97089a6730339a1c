/*
 * Maps a genetic clone record, with a chromosome reference, a centimorgan position, base-pair
 * start and end, a sequence and a symbol, onto the "Clone" table through JPA and onto XML through
 * JAXB field access. Static finders build an equality Query on a Database and return either the
 * whole result list or only its first row, with null when nothing matches. Data comes in through
 * set(Tuple, strict), which copies a ResultSetTuple row as it stands but merges other tuples key
 * by key. Data goes out through get(name), toString, getFields and getValues. The chromosome is
 * held both as a lazily loaded entity and as a transient id and name pair, and the id and name
 * getters prefer the entity whenever it is set.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Query;
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

@Entity
@Table(name = "Clone")
@XmlAccessorType(XmlAccessType.FIELD)
public class Clone extends ObservableFeature implements org.elbeno.xgap.Locus
{
    /** Chromosome; */
    public static final String CHROMOSOME = "Chromosome";
    /** chromosome_name; */
    public static final String CHROMOSOME_NAME = "Chromosome_name";
    /** cM; */
    public static final String CM = "cM";
    /** bpStart; */
    public static final String BPSTART = "bpStart";
    /** bpEnd; */
    public static final String BPEND = "bpEnd";
    /** Seq; */
    public static final String SEQ = "Seq";
    /** Symbol; */
    public static final String SYMBOL = "Symbol";
    /** id; */
    public static final String ID = "id";

    {
        // Runs after the superclass constructor and before the constructor body, so every new
        // instance starts with __Type set to its runtime simple class name; a subclass instance
        // records its own name rather than "Clone".
        set__Type(this.getClass().getSimpleName());
    }

    /**
     * Returns an unfiltered query typed to Clone, so callers can add their own rules before
     * running it.
     */
    public static Query<? extends Clone> query(Database db)
    {
        return db.query(Clone.class);
    }

    public static List<? extends Clone> find(Database db,
                                             org.elbeno.framework.db.QueryRule...rules)
            throws org.elbeno.framework.db.DatabaseException
    {
        return db.find(Clone.class, rules);
    }

    /**
     * Takes the first row of the result when several match; the order is whatever the query
     * returns. It yields null, not an exception, when no row matches.
     */
    public static Clone findById(Database db, Integer id)
            throws org.elbeno.framework.db.DatabaseException
    {
        Query<Clone> q = db.query(Clone.class);
        q.eq(ID, id);
        List<Clone> result = q.find();
        if (result.size() > 0) return result.get(0);
        else return null;
    }

    /**
     * "Investigation" is the same column name that set(Tuple) reads for a ResultSetTuple, so this
     * matches on the foreign key value and not on a loaded entity.
     */
    public static Clone findByNameInvestigation(Database db, String name,
            Integer investigation) throws DatabaseException
    {
        Query<Clone> q = db.query(Clone.class);
        q.eq("name", name);
        q.eq("Investigation", investigation);
        List<Clone> result = q.find();
        if (result.size() > 0) return result.get(0);
        else return null;
    }

    /**
     * The match is on name alone, so two clones with the same name in different investigations are
     * both candidates and only the first one found is returned.
     */
    public static Clone findByName(Database db, String name)
            throws DatabaseException
    {
        Query<Clone> q = db.query(Clone.class);
        q.eq("name", name);
        List<Clone> result = q.find();
        if (result.size() > 0) return result.get(0);
        else return null;
    }

    public Clone()
    {
        super();
    }

    /**
     * Loaded lazily through the "Chromosome" join column. When it is non-null it takes precedence
     * over chromosome_id and chromosome_name in their getters.
     */
    @ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name=CHROMOSOME)
    private Chromosome chromosome = null;
    /**
     * Not persisted. It holds a chromosome id supplied without an entity, for example by
     * set(Tuple), and getChromosome_Id reads it only while chromosome is null.
     */
    @Transient
    private Integer chromosome_id = null;
    /**
     * Not persisted. getChromosome_Name reads it only while chromosome is null, so a value set
     * here is hidden once an entity is attached.
     */
    @Transient
    private String chromosome_name = null;
    @Column(name = "cM")
    @XmlElement(name = "cM")
    private Double cM = null;
    @Column(name = "bpStart")
    @XmlElement(name = "bpStart")
    private Long bpStart = null;
    @Column(name = "bpEnd")
    @XmlElement(name = "bpEnd")
    private Long bpEnd = null;
    @Column(name = "Seq", length = 16777216)
    private String seq = null;
    @Column(name = "Symbol")
    @XmlElement(name = "symbol")
    private String symbol = null;

    public Chromosome getChromosome()
    {
        return chromosome;
    }

    /**
     * Always throws, so callers must use the no-argument getter; the same holds for every getter
     * below that takes a Database.
     */
    @Deprecated
    public Chromosome getChromosome(Database db)
    {
        throw new UnsupportedOperationException();
    }

    public void setChromosome(Chromosome chromosome)
    {
        this.chromosome = chromosome;
    }

    /**
     * Sets only the transient id and leaves the entity reference alone, so while an entity is
     * attached getChromosome_Id keeps returning the entity's id.
     */
    public void setChromosome_Id(Integer chromosome_id)
    {
        this.chromosome_id = chromosome_id;
    }

    /**
     * An Integer overload that does the same as setChromosome_Id. set(Tuple) uses it to record a
     * foreign key without loading a Chromosome.
     */
    public void setChromosome(Integer chromosome_id)
    {
        this.chromosome_id = chromosome_id;
    }

    /**
     * The entity wins over the stored id. With an entity whose id is 3 and chromosome_id set to 7,
     * this returns 3, and it returns 7 only after the entity is cleared to null.
     */
    public Integer getChromosome_Id()
    {
        if (chromosome != null)
        {
            return chromosome.getId();
        }
        return chromosome_id;
    }

    /**
     * Like getChromosome_Id, this returns the entity's name when an entity is attached and the
     * transient name otherwise.
     */
    public String getChromosome_Name()
    {
        if (chromosome != null)
        {
            return chromosome.getName();
        }
        return chromosome_name;
    }

    public void setChromosome_Name(String chromosome_name)
    {
        this.chromosome_name = chromosome_name;
    }

    public Double getCM()
    {
        return cM;
    }

    @Deprecated
    public Double getCM(Database db)
    {
        throw new UnsupportedOperationException();
    }

    public void setCM(Double cM)
    {
        this.cM = cM;
    }

    public Long getBpStart()
    {
        return bpStart;
    }

    @Deprecated
    public Long getBpStart(Database db)
    {
        throw new UnsupportedOperationException();
    }

    public void setBpStart(Long bpStart)
    {
        this.bpStart = bpStart;
    }

    public Long getBpEnd()
    {
        return bpEnd;
    }

    @Deprecated
    public Long getBpEnd(Database db)
    {
        throw new UnsupportedOperationException();
    }

    public void setBpEnd(Long bpEnd)
    {
        this.bpEnd = bpEnd;
    }

    public String getSeq()
    {
        return seq;
    }

    @Deprecated
    public String getSeq(Database db)
    {
        throw new UnsupportedOperationException();
    }

    public void setSeq(String seq)
    {
        this.seq = seq;
    }

    public String getSymbol()
    {
        return symbol;
    }

    @Deprecated
    public String getSymbol(Database db)
    {
        throw new UnsupportedOperationException();
    }

    public void setSymbol(String symbol)
    {
        this.symbol = symbol;
    }

    /**
     * Lower-cases the key first, so "bpStart", "BPSTART" and "bpstart" all reach getBpStart. The
     * first group of keys resolves through superclass getters. A null name throws
     * NullPointerException.
     */
    public Object get(String name)
    {
        name = name.toLowerCase();
        if (name.toLowerCase().equals("id")) return this.getId();
        if (name.toLowerCase().equals("name")) return this.getName();
        if (name.toLowerCase().equals("description"))
            return this.getDescription();
        if (name.toLowerCase().equals("investigation"))
            return this.getInvestigation();
        if (name.toLowerCase().equals("investigation_id"))
            return this.getInvestigation_Id();
        if (name.toLowerCase().equals("investigation_name"))
            return this.getInvestigation_Name();
        if (name.toLowerCase().equals("ontologyreference"))
            return this.getOntologyReference();
        if (name.toLowerCase().equals("ontologyreference_id"))
            return this.getOntologyReference_Id();
        if (name.toLowerCase().equals("ontologyreference_name"))
            return this.getOntologyReference_Name();
        if (name.toLowerCase().equals("__type")) return this.get__Type();
        if (name.toLowerCase().equals("__type_label"))
            return this.get__TypeLabel();
        if (name.toLowerCase().equals("alternateid"))
            return this.getAlternateId();
        if (name.toLowerCase().equals("alternateid_id"))
            return this.getAlternateId_Id();
        if (name.toLowerCase().equals("alternateid_name"))
            return this.getAlternateId_Name();
        if (name.toLowerCase().equals("label")) return this.getLabel();
        if (name.toLowerCase().equals("chromosome")) return this.getChromosome();
        if (name.toLowerCase().equals("chromosome_id"))
            return this.getChromosome_Id();
        if (name.toLowerCase().equals("chromosome_name"))
            return this.getChromosome_Name();
        if (name.toLowerCase().equals("cm")) return this.getCM();
        if (name.toLowerCase().equals("bpstart")) return this.getBpStart();
        if (name.toLowerCase().equals("bpend")) return this.getBpEnd();
        if (name.toLowerCase().equals("seq")) return this.getSeq();
        if (name.toLowerCase().equals("symbol")) return this.getSymbol();
        // Unknown keys give an empty string, not null, so a caller cannot tell an unknown key from
        // a field whose value is "".
        return "";
    }

    /**
     * Checks id, then name, then __Type, and throws on the first that is null; no other field is
     * checked. __Type is set at construction, so it fails only if __Type was later overwritten
     * with null, for example by a strict set.
     */
    public void validate() throws DatabaseException
    {
        if (getId() == null) throw new DatabaseException(
                "required field id is null");
        if (getName() == null) throw new DatabaseException(
                "required field name is null");
        if (get__Type() == null) throw new DatabaseException(
                "required field __Type is null");
    }

    /**
     * A ResultSetTuple is treated as a complete row: every column is copied, nulls included, and
     * strict is ignored. For any other non-null tuple, each field first takes its plain key when
     * strict is true or that value is non-null, then takes the "Clone_"-prefixed key when it is
     * non-null, so the prefixed key wins. A null tuple leaves the object unchanged.
     */
    public void set(Tuple tuple, boolean strict) throws Exception
    {
        if (tuple instanceof ResultSetTuple)
        {
            this.setId(tuple.getInt("id"));

            this.setName(tuple.getString("name"));

            this.setDescription(tuple.getString("description"));

            // Row tuples carry the investigation foreign key in the "Investigation" column, not in
            // "Investigation_id" as in the branch below.
            this.setInvestigation(tuple.getInt("Investigation"));
            this.setInvestigation_Name(tuple.getString("Investigation_name"));

            this.set__Type(tuple.getString("__Type"));

            this.setLabel(tuple.getString("label"));

            // Stores only the chromosome id from the row, through the Integer overload; no
            // Chromosome entity is loaded here.
            this.setChromosome(tuple.getInt("Chromosome"));
            this.setChromosome_Name(tuple.getString("Chromosome_name"));

            this.setCM(tuple.getDouble("cM"));

            this.setBpStart(tuple.getLong("bpStart"));

            this.setBpEnd(tuple.getLong("bpEnd"));

            this.setSeq(tuple.getString("Seq"));

            this.setSymbol(tuple.getString("Symbol"));

        }
        else if (tuple != null)
        {
            // With strict set, the plain value is written even when it is null, which clears the
            // field. For the tuple {id: 5, Clone_id: 9} the id ends as 9, and for {id: 5} it ends
            // as 5.
            if (strict || tuple.getInt("id") != null) this.setId(tuple.getInt("id"));
            if (tuple.getInt("Clone_id") != null) this.setId(tuple
                    .getInt("Clone_id"));
            if (strict || tuple.getString("name") != null)
            this.setName(tuple.getString("name"));
            if (tuple.getString("Clone_name") != null) this
                    .setName(tuple.getString("Clone_name"));
            if (strict || tuple.getString("description") != null)
            this.setDescription(tuple
                    .getString("description"));
            if (tuple.getString("Clone_description") != null) this
                    .setDescription(tuple.getString("Clone_description"));
            // The investigation can arrive under four keys. They are applied in the order
            // Investigation_id, Clone_Investigation_id, Investigation, Clone_Investigation, so the
            // last non-null one wins: {Investigation_id: 2, Investigation: 4} ends as 4.
            if (strict || tuple.getInt("Investigation_id") != null) this
                    .setInvestigation(tuple.getInt("Investigation_id"));
            if (tuple.getInt("Clone_Investigation_id") != null) this
                    .setInvestigation(tuple.getInt("Clone_Investigation_id"));
            if (tuple.getObject("Investigation") != null)
            {
                this.setInvestigation((tuple.getInt("Investigation")));
            }
            if (tuple.getObject("Clone_Investigation") != null)
            {
                this.setInvestigation((tuple.getInt("Clone_Investigation")));
            }
            if (strict || tuple.getObject("Investigation_name") != null) this
                    .setInvestigation_Name(tuple.getString("Investigation_name"));
            if (tuple.getObject("Clone_Investigation_name") != null) this
                    .setInvestigation_Name(tuple
                            .getString("Clone_Investigation_name"));
            // Reads a multi-valued reference as a list of ids, each parsed through toString. ["4",
            // "7"] becomes [4, 7]. A non-numeric entry throws NumberFormatException.
            if (tuple.getObject("ontologyReference") != null ||
                tuple.getObject("Clone_ontologyReference") != null)
            {
                java.util.List<Integer> values = new java.util.ArrayList<Integer>();
                java.util.List<?> mrefs = tuple.getList("ontologyReference");
                // A prefixed list replaces the plain list entirely; the two are never merged.
                if(tuple.getObject("Clone_ontologyReference") != null) mrefs = tuple.getList("Clone_ontologyReference");
                // If the object is present but getList gives null, an empty list is still set,
                // which clears any earlier ids.
                if (mrefs != null) for (Object ref : mrefs)
                    values.add(Integer.parseInt(ref.toString()));
                this.setOntologyReference_Id(values);
            }
            if (tuple.getObject("ontologyReference_name") != null ||
                    tuple.getObject("Clone_ontologyReference_name") != null)
            {
                java.util.List<String> values = new java.util.ArrayList<String>();

                java.util.List<?> mrefs = tuple.getList("ontologyReference_name");
                if(tuple.getObject("Clone_ontologyReference_name") != null) mrefs = tuple.getList("Clone_ontologyReference_name");
                if (mrefs != null) for (Object ref : mrefs)
                {
                    // Each name entry may pack several names separated by '|'. ["a|b", "c"]
                    // becomes ["a", "b", "c"]; the pipe is escaped because split takes a regular
                    // expression.
                    String[] refs = ref.toString().split("\\|");
                    for (String r : refs)
                        values.add(r);
                }
                this.setOntologyReference_Name(values);
            }
            // __Type follows the plain-then-prefixed rule too, so a strict set from a tuple
            // without __Type can null it and later make validate fail.
            if (strict || tuple.getString("__Type") != null) this.set__Type(tuple
                    .getString("__Type"));
            if (tuple.getString("Clone___Type") != null) this
                    .set__Type(tuple.getString("Clone___Type"));
            // Alternate ids are parsed the same way as ontology references, and a prefixed list
            // likewise replaces the plain one.
            if (tuple.getObject("AlternateId") != null ||
                    tuple.getObject("Clone_AlternateId") != null)
            {
                java.util.List<Integer> values = new java.util.ArrayList<Integer>();
                java.util.List<?> mrefs = tuple.getList("AlternateId");
                if(tuple.getObject("Clone_AlternateId") != null) mrefs = tuple.getList("Clone_AlternateId");
                if (mrefs != null) for (Object ref : mrefs)
                    values.add(Integer.parseInt(ref.toString()));
                this.setAlternateId_Id(values);
            }
            if (tuple.getObject("AlternateId_name") != null ||
                    tuple.getObject("Clone_AlternateId_name") != null)
            {
                java.util.List<String> values = new java.util.ArrayList<String>();

                java.util.List<?> mrefs = tuple.getList("AlternateId_name");
                if(tuple.getObject("Clone_AlternateId_name") != null) mrefs = tuple.getList("Clone_AlternateId_name");
                if (mrefs != null) for (Object ref : mrefs)
                {
                    String[] refs = ref.toString().split("\\|");
                    for (String r : refs)
                        values.add(r);
                }
                this.setAlternateId_Name(values);
            }
            if (strict || tuple.getString("label") != null) this.setLabel(tuple
                    .getString("label"));
            if (tuple.getString("Clone_label") != null) this.setLabel(tuple
                    .getString("Clone_label"));
            // The chromosome id follows the same four-key order as the investigation. Only the
            // transient id is set, so an already attached Chromosome entity still decides what
            // getChromosome_Id returns.
            if (strict || tuple.getInt("Chromosome_id") != null) this
                    .setChromosome(tuple.getInt("Chromosome_id"));
            if (tuple.getInt("Clone_Chromosome_id") != null) this
                    .setChromosome(tuple.getInt("Clone_Chromosome_id"));
            if (tuple.getObject("Chromosome") != null)
            {
                this.setChromosome((tuple.getInt("Chromosome")));
            }
            if (tuple.getObject("Clone_Chromosome") != null)
            {
                this.setChromosome((tuple.getInt("Clone_Chromosome")));
            }
            // Only the transient name is set, and an attached entity's name still takes precedence
            // when it is read back.
            if (strict || tuple.getObject("Chromosome_name") != null) this
                    .setChromosome_Name(tuple.getString("Chromosome_name"));
            if (tuple.getObject("Clone_Chromosome_name") != null) this
                    .setChromosome_Name(tuple
                            .getString("Clone_Chromosome_name"));
            // Numeric fields use typed getters, so the tuple must convert these keys to Double or
            // Long; the prefixed key again overrides the plain one.
            if (strict || tuple.getDouble("cM") != null) this.setCM(tuple.getDouble("cM"));
            if (tuple.getDouble("Clone_cM") != null) this.setCM(tuple
                    .getDouble("Clone_cM"));
            if (strict || tuple.getLong("bpStart") != null) this.setBpStart(tuple.getLong("bpStart"));
            if (tuple.getLong("Clone_bpStart") != null) this.setBpStart(tuple
                    .getLong("Clone_bpStart"));
            if (strict || tuple.getLong("bpEnd") != null) this.setBpEnd(tuple.getLong("bpEnd"));
            if (tuple.getLong("Clone_bpEnd") != null) this.setBpEnd(tuple
                    .getLong("Clone_bpEnd"));
            if (strict || tuple.getString("Seq") != null) this.setSeq(tuple.getString("Seq"));
            if (tuple.getString("Clone_Seq") != null) this.setSeq(tuple
                    .getString("Clone_Seq"));
            if (strict || tuple.getString("Symbol") != null) this.setSymbol(tuple.getString("Symbol"));
            if (tuple.getString("Clone_Symbol") != null) this.setSymbol(tuple
                    .getString("Clone_Symbol"));
        }
    }

    /**
     * Uses the non-verbose form. toString(boolean) builds the same text whichever value verbose
     * has.
     */
    public String toString()
    {
        return toString(false);
    }

    /**
     * Prints reference fields as their _id and _name values rather than as the entities, and
     * includes the full sequence, so the text can be very long.
     */
    public String toString(boolean verbose)
    {
        String result = "Clone(";
        result += "id='" + getId() + "' ";
        result += "name='" + getName() + "' ";
        result += "description='" + getDescription() + "' ";
        result += " investigation_id='" + getInvestigation_Id() + "' ";
        result += " investigation_name='" + getInvestigation_Name() + "' ";
        result += " ontologyReference_id='" + getOntologyReference_Id() + "' ";
        result += " ontologyReference_name='" + getOntologyReference_Name() +
                "' ";
        result += "__Type='" + get__Type() + "' ";
        result += " alternateId_id='" + getAlternateId_Id() + "' ";
        result += " alternateId_name='" + getAlternateId_Name() + "' ";
        result += "label='" + getLabel() + "' ";
        result += " chromosome_id='" + getChromosome_Id() + "' ";
        result += " chromosome_name='" + getChromosome_Name() + "' ";
        result += "cM='" + getCM() + "' ";
        result += "bpStart='" + getBpStart() + "' ";
        result += "bpEnd='" + getBpEnd() + "' ";
        result += "seq='" + getSeq() + "' ";
        result += "symbol='" + getSymbol() + "'";
        result += ");";
        return result;
    }

    /**
     * Lists the field names in export order. skipAutoIds drops only "id". Each reference appears
     * as an _id and _name pair, unlike the single names in getFields(String).
     */
    public Vector<String> getFields(boolean skipAutoIds)
    {
        Vector<String> fields = new Vector<String>();
        if (!skipAutoIds)
        {
            fields.add("id");
        }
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
        fields.add("chromosome_id");
        fields.add("chromosome_name");
        fields.add("cM");
        fields.add("bpStart");
        fields.add("bpEnd");
        fields.add("seq");
        fields.add("symbol");
        return fields;
    }

    public Vector<String> getFields()
    {
        return getFields(false);
    }

    /**
     * The identifier field is always "id"; getIdValue resolves it through get.
     */
    public String getIdField()
    {
        return "id";
    }

    /**
     * Only "name" is used as the human-readable label.
     */
    public List<String> getLabelFields()
    {
        java.util.List<String> result = new ArrayList<String>();
        result.add("name");
        return result;
    }

    /**
     * Lists 14 names joined by sep, in the same order that getValues writes its values, so the two
     * can serve as a header and a row.
     */
    @Deprecated
    public String getFields(String sep)
    {
        return "id" + sep + "name" + sep + "description" + sep +
               "investigation" + sep + "ontologyReference" + sep + "__Type" +
               sep + "alternateId" + sep + "label" + sep + "chromosome" +
               sep + "cM" + sep + "bpStart" + sep + "bpEnd" + sep + "seq" +
               sep + "symbol";
    }

    /**
     * Goes through get("id"), which leads back to getId().
     */
    public Object getIdValue()
    {
        return get(this.getIdField());
    }

    /**
     * Each of the four reference fields points at the "id" of the referenced entity, matched
     * case-insensitively. Any other name, including a plain field such as "cM", gives null.
     */
    public String getXrefIdFieldName(String fieldName)
    {
        if (fieldName.equalsIgnoreCase("investigation")) return "id";
        if (fieldName.equalsIgnoreCase("ontologyReference")) return "id";
        if (fieldName.equalsIgnoreCase("alternateId")) return "id";
        if (fieldName.equalsIgnoreCase("chromosome")) return "id";
        return null;
    }

    /**
     * Requires exactly the same runtime class, so a subclass instance never equals a plain Clone.
     * Beyond that the result is whatever the superclass equals decides: Clone's own fields such as
     * bpStart or seq are not compared.
     */
    public boolean equals(final Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        if(obj == this)
        {
            return true;
        }
        if(obj.getClass() != getClass())
        {
            return false;
        }
        Clone rhs = (Clone) obj;
        EqualsBuilder eb = new EqualsBuilder();
        eb.appendSuper(super.equals(obj));
        return eb.isEquals();
    }
    
    /**
     * Uses the same inputs as equals, the runtime class and the superclass hash, so objects that
     * are equal hash alike.
     */
    public int hashCode()
    {
        int firstNumber = getClass().getName().hashCode();
        int secondNumber = getClass().getSimpleName().hashCode();
        // HashCodeBuilder rejects even seeds, so an even hash is moved to the next odd number: 10
        // becomes 11, 0 becomes 1 and -4 becomes -3, while -3 stays because -3 % 2 is -1.
        // Integer.MAX_VALUE is odd, so the increment cannot overflow.
        if(firstNumber % 2 == 0) ++firstNumber;
        if(secondNumber % 2 == 0) ++secondNumber;
        HashCodeBuilder hcb = new HashCodeBuilder(firstNumber, secondNumber);
        hcb.appendSuper(super.hashCode());
        return  hcb.toHashCode();
    }

    /**
     * Fields are written in the same order as getFields(String), with sep between them and none
     * after the last. "\r\n" is replaced before "\n" and "\r", so a CRLF pair becomes one space
     * rather than two. sep is matched as literal text, so characters such as '|' or '.' are replaced
     * only where they stand. A null value is written as an empty string.
     */
    @Deprecated
    public String getValues(String sep)
    {
        StringWriter out = new StringWriter();
        String idStr;
        Object idObj = getId();
        if (idObj != null) idStr = idObj.toString();
        else idStr = "";
        idStr = idStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        // Tabs are cleared before sep is replaced. With sep "," a name "a,b\r\nc" first becomes
        // "a,b c" and then "a b c".
        idStr = idStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(idStr + sep);
        String nameStr;
        Object nameObj = getName();
        if (nameObj != null) nameStr = nameObj.toString();
        else nameStr = "";
        nameStr = nameStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        nameStr = nameStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(nameStr + sep);
        String descriptionStr;
        Object descriptionObj = getDescription();
        if (descriptionObj != null) descriptionStr = descriptionObj.toString();
        else descriptionStr = "";
        descriptionStr = descriptionStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        descriptionStr = descriptionStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(descriptionStr + sep);
        String investigationStr;
        // Reference fields are written through the referenced object's toString, not as an id and
        // name pair as in getFields().
        Object investigationObj = getInvestigation();
        if (investigationObj != null) investigationStr = investigationObj.toString();
        else investigationStr = "";
        investigationStr = investigationStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        investigationStr = investigationStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(investigationStr + sep);
        String ontologyReferenceStr;
        Object ontologyReferenceObj = getOntologyReference();
        if (ontologyReferenceObj != null) ontologyReferenceStr = ontologyReferenceObj.toString();
        else ontologyReferenceStr = "";
        ontologyReferenceStr = ontologyReferenceStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        ontologyReferenceStr = ontologyReferenceStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(ontologyReferenceStr + sep);
        String typeStr;
        Object typeObj = get__Type();
        if (typeObj != null) typeStr = typeObj.toString();
        else typeStr = "";
        typeStr = typeStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        typeStr = typeStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(typeStr + sep);
        String alternateIdStr;
        Object alternateIdObj = getAlternateId();
        if (alternateIdObj != null) alternateIdStr = alternateIdObj.toString();
        else alternateIdStr = "";
        alternateIdStr = alternateIdStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        alternateIdStr = alternateIdStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(alternateIdStr + sep);
        String labelStr;
        Object labelObj = getLabel();
        if (labelObj != null) labelStr = labelObj.toString();
        else labelStr = "";
        labelStr = labelStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        labelStr = labelStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(labelStr + sep);
        String chromosomeStr;
        Object chromosomeObj = getChromosome();
        if (chromosomeObj != null) chromosomeStr = chromosomeObj.toString();
        else chromosomeStr = "";
        chromosomeStr = chromosomeStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        chromosomeStr = chromosomeStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(chromosomeStr + sep);
        String cmStr;
        Object cmObj = getCM();
        if (cmObj != null) cmStr = cmObj.toString();
        else cmStr = "";
        cmStr = cmStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        cmStr = cmStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(cmStr + sep);
        String bpStartStr;
        Object bpStartObj = getBpStart();
        if (bpStartObj != null) bpStartStr = bpStartObj.toString();
        else bpStartStr = "";
        bpStartStr = bpStartStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        bpStartStr = bpStartStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(bpStartStr + sep);
        String bpEndStr;
        Object bpEndObj = getBpEnd();
        if (bpEndObj != null) bpEndStr = bpEndObj.toString();
        else bpEndStr = "";
        bpEndStr = bpEndStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        bpEndStr = bpEndStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(bpEndStr + sep);
        String seqStr;
        Object seqObj = getSeq();
        if (seqObj != null) seqStr = seqObj.toString();
        else seqStr = "";
        seqStr = seqStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        seqStr = seqStr.replaceAll("\t", " ").replace(sep, " ");
        out.write(seqStr + sep);
        String symbolStr;
        Object symbolObj = getSymbol();
        if (symbolObj != null) symbolStr = symbolObj.toString();
        else symbolStr = "";
        symbolStr = symbolStr.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
        symbolStr = symbolStr.replaceAll("\t", " ").replace(sep, " ");
        // The last value is written without a trailing separator, which keeps the count at 14
        // values to match getFields(String).
        out.write(symbolStr );
        return out.toString();
    }

    /**
     * Returns a new instance filled from the tuple through the one-argument set, leaving this
     * object unchanged; it works like a factory method called on any existing instance.
     */
    public Clone create(Tuple tuple) throws Exception
    {
        Clone e = new Clone();
        e.set(tuple);
        return e;
    }
}
