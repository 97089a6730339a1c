/*
 * Builds the edit form for a Gene record as an ordered list of typed HTML inputs, plus the
 * matching column headers. Along with id, name, description, investigation, ontology references,
 * alternate ids and label, it adds a chromosome reference, a cM position, 5' and 3' basepair
 * positions, sequence text, a symbol, an orientation choice and a control flag. Each editable
 * field is locked when either the form or the entity is read-only. Inputs named in the hidden
 * columns are hidden, and a non-empty compact view collapses every input it does not name. Record
 * references become objects holding only the id and name stored on the gene.
 */
package org.elbeno.xgap.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.ui.html.BoolInput;
import org.elbeno.framework.ui.html.DecimalInput;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.LongInput;
import org.elbeno.framework.ui.html.MrefInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Gene;

public class GeneForm extends EntityForm<Gene>
{
    public GeneForm()
    {
    }

    public GeneForm(Gene e)
    {
        super(e);
    }

    @Override
    public Class<Gene> getEntityClass()
    {
        return Gene.class;
    }

    /**
     * Labels appear in the same order as the visible inputs from getInputs. The always-hidden
     * __Type input has no header, giving fifteen headers against sixteen inputs.
     */
    @Override
    public Vector<String> getHeaders()
    {
        Vector<String> l = new Vector<String>();
        l.add("id");
        l.add("name");
        l.add("description");
        l.add("Investigation");
        l.add("ontologyReference");
        l.add("Alternative identifiers");
        l.add("label");
        l.add("Chromosome");
        l.add("cMPosition");
        l.add("Start (5')");
        l.add("End");
        l.add("Seq");
        l.add("Symbol");
        l.add("Orientation");
        l.add("Control");
        return l;
    }

    @Override
    public List<HtmlInput<?>> getInputs()
    {
        // The order of the additions below sets the field order and must stay in step with
        // getHeaders.
        List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
        // The id is always read-only and non-nillable, regardless of the form's or the entity's
        // read-only state.
        IntInput inputId = new IntInput("Gene_id", this.getEntity().getId());
        inputId.setLabel("id");
        inputId.setDescription("automatically generated id");
        inputId.setNillable(false);
        inputId.setReadonly(true);

        // The match is on the input name "Gene_id", not the label, so hidden-column entries must
        // use the "Gene_" prefixed names.
        if (this.getHiddenColumns().contains(inputId.getName())) inputId.setHidden(true);
        // An empty compact view collapses nothing. With a compact view of only "Gene_name", the id
        // is collapsed, because the list is non-empty and does not contain "Gene_id".
        if (this.getCompactView().size() > 0 && !this.getCompactView().contains(inputId.getName()))
            inputId.setCollapse(true);
        inputs.add(inputId);

        StringInput inputName = new StringInput("Gene_name", this.getEntity()
                .getName());
        inputName.setLabel("name");
        inputName.setDescription("human-readable name.");
        inputName.setNillable(false);
        inputName.setSize(127);
        // Either a read-only form or a read-only entity locks the field. Only when both report
        // editable can it be changed.
        inputName
                .setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputName.getName())) inputName.setHidden(true);
        if (this.getCompactView().size() > 0 && !this.getCompactView().contains(inputName.getName()))
            inputName.setCollapse(true);
        inputs.add(inputName);

        TextInput inputDescription = new TextInput("Gene_description", this
                .getEntity().getDescription());
        inputDescription.setLabel("description");
        inputDescription.setDescription("description field");
        inputDescription.setNillable(true);
        inputDescription
                .setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputDescription.getName())) inputDescription
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputDescription.getName()))
            inputDescription.setCollapse(true);
        inputs.add(inputDescription);

        // Only the id and name held on the gene are copied into this Investigation. With no
        // investigation id, the input gets null and the stored name is ignored.
        Investigation investigationDummy = null;
        if (this.getEntity().getInvestigation_Id() != null)
        {
            investigationDummy = new Investigation();
            investigationDummy.setId(this.getEntity().getInvestigation_Id());
            investigationDummy
                    .setName(this.getEntity().getInvestigation_Name());
        }
        XrefInput<Investigation> inputInvestigation = new XrefInput<Investigation>(
                "Gene_Investigation", Investigation.class, investigationDummy);
        inputInvestigation.setLabel("Investigation");
        inputInvestigation
                .setDescription("Reference to the Study that this data element is part of");
        inputInvestigation.setNillable(true);
        inputInvestigation
                .setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputInvestigation.getName())) inputInvestigation
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputInvestigation.getName()))
            inputInvestigation.setCollapse(true);
        inputs.add(inputInvestigation);

        // Terms are built by pairing the id and name lists index by index. For example, ids [2, 5]
        // and names ["p", "q"] yield 2/"p" and 5/"q". A null id list gives an empty list, and a
        // shorter name list makes get(i) throw IndexOutOfBoundsException.
        List<OntologyTerm> ontologyReferenceDummy = new ArrayList<OntologyTerm>();
        if (this.getEntity().getOntologyReference_Id() != null)
        {
            for (int i = 0; i < this.getEntity()
                    .getOntologyReference_Id().size(); i++)
            {
                OntologyTerm dummy = new OntologyTerm();
                dummy.setId(this.getEntity()
                        .getOntologyReference_Id().get(i));
                dummy.setName(this.getEntity()
                        .getOntologyReference_Name().get(i));
                ontologyReferenceDummy.add(dummy);
            }
        }
        MrefInput<OntologyTerm> inputOntologyReference = new MrefInput<OntologyTerm>(
                "Gene_ontologyReference", OntologyTerm.class,
                ontologyReferenceDummy);
        inputOntologyReference.setLabel("ontologyReference");
        inputOntologyReference
                .setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
        inputOntologyReference.setNillable(true);
        inputOntologyReference
                .setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputOntologyReference.getName())) inputOntologyReference
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(
                        inputOntologyReference.getName()))
            inputOntologyReference.setCollapse(true);
        inputs.add(inputOntologyReference);

        // __Type is always read-only and hidden, even if the hidden columns omit it, yet the
        // compact view can still collapse it. Its options are supplied by the entity.
        EnumInput input__Type = new EnumInput("Gene___Type", (this.getEntity())
                .get__Type());
        input__Type.setLabel("__Type");
        input__Type.setDescription("Subtypes have to be set to allow searching");
        input__Type.setNillable(false);
        input__Type.setReadonly(true);
        input__Type.setOptions(this.getEntity().get__TypeOptions());
        input__Type.setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(input__Type.getName()))
            input__Type.setCollapse(true);
        inputs.add(input__Type);

        List<AlternateId> alternateIdDummy = new ArrayList<AlternateId>();
        // The same index pairing as for the ontology references applies to the alternate ids.
        if (this.getEntity().getAlternateId_Id() != null)
        {
            // With no alternate ids the loop is skipped and an empty list is passed on. Ids
            // present with a null name list throw NullPointerException at the first get.
            for (int i = 0; i < this.getEntity().getAlternateId_Id()
                    .size(); i++)
            {
                AlternateId dummy = new AlternateId();
                dummy.setId(this.getEntity()
                        .getAlternateId_Id().get(i));
                dummy.setName(this.getEntity()
                        .getAlternateId_Name().get(i));
                alternateIdDummy.add(dummy);
            }
        }
        MrefInput<AlternateId> inputAlternateId = new MrefInput<AlternateId>(
                "Gene_AlternateId", AlternateId.class, alternateIdDummy);
        inputAlternateId.setLabel("Alternative identifiers");
        inputAlternateId
                .setDescription("Alternative identifiers or symbols that this element is known by.");
        inputAlternateId.setNillable(true);
        inputAlternateId
                .setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputAlternateId.getName())) inputAlternateId
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputAlternateId.getName()))
            inputAlternateId.setCollapse(true);
        inputs.add(inputAlternateId);

        // Label accepts null and gets size 255, where name is non-nillable with size 127.
        StringInput inputLabel = new StringInput("Gene_label", this.getEntity()
                .getLabel());
        inputLabel.setLabel("label");
        inputLabel
                .setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
        inputLabel.setNillable(true);
        inputLabel.setSize(255);
        inputLabel
                .setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputLabel.getName())) inputLabel
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputLabel.getName()))
            inputLabel.setCollapse(true);
        inputs.add(inputLabel);

        // This follows the same pattern as the investigation reference: a Chromosome carrying only
        // the gene's stored id and name, or null when there is no chromosome id.
        Chromosome chromosomeDummy = null;
        if (this.getEntity().getChromosome_Id() != null)
        {
            chromosomeDummy = new Chromosome();
            chromosomeDummy.setId(this.getEntity().getChromosome_Id());
            chromosomeDummy.setName(this.getEntity().getChromosome_Name());
        }
        XrefInput<Chromosome> inputChromosome = new XrefInput<Chromosome>(
                "Gene_Chromosome", Chromosome.class, chromosomeDummy);
        inputChromosome.setLabel("Chromosome");
        inputChromosome
                .setDescription("Reference to the chromosome this     position belongs to.");
        inputChromosome.setNillable(true);
        inputChromosome
                .setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputChromosome.getName())) inputChromosome
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputChromosome.getName()))
            inputChromosome.setCollapse(true);
        inputs.add(inputChromosome);

        // The input name "Gene_cM" differs from its header "cMPosition". Hiding this field or
        // listing it in the compact view therefore needs "Gene_cM".
        DecimalInput inputCM = new DecimalInput("Gene_cM", this.getEntity()
                .getCM());
        inputCM.setLabel("cMPosition");
        inputCM.setDescription("genetic map position in centi morgan (cM).");
        inputCM.setNillable(true);
        inputCM.setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputCM.getName())) inputCM
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputCM.getName()))
            inputCM.setCollapse(true);
        inputs.add(inputCM);

        // Start and end are separate nillable long inputs, named "Gene_bpStart" and "Gene_bpEnd"
        // while headed "Start (5')" and "End". This method relates neither value to the other, so
        // either can be filled in alone.
        LongInput inputBpStart = new LongInput("Gene_bpStart", this.getEntity()
                .getBpStart());
        inputBpStart.setLabel("Start (5')");
        inputBpStart
                .setDescription("numeric basepair postion (5&apos;) on the chromosome");
        inputBpStart.setNillable(true);
        inputBpStart
                .setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputBpStart.getName())) inputBpStart
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputBpStart.getName()))
            inputBpStart.setCollapse(true);
        inputs.add(inputBpStart);

        LongInput inputBpEnd = new LongInput("Gene_bpEnd", this.getEntity()
                .getBpEnd());
        inputBpEnd.setLabel("End");
        inputBpEnd
                .setDescription("numeric basepair postion (3&apos;) on the chromosome");
        inputBpEnd.setNillable(true);
        inputBpEnd.setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputBpEnd.getName())) inputBpEnd
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputBpEnd.getName()))
            inputBpEnd.setCollapse(true);
        inputs.add(inputBpEnd);

        // Seq uses a TextInput with no size set, unlike the string inputs for name, label and
        // symbol.
        TextInput inputSeq = new TextInput("Gene_Seq", this.getEntity()
                .getSeq());
        inputSeq.setLabel("Seq");
        inputSeq.setDescription("The FASTA text representation of the sequence.");
        inputSeq.setNillable(true);
        inputSeq.setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputSeq.getName())) inputSeq
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputSeq.getName()))
            inputSeq.setCollapse(true);
        inputs.add(inputSeq);

        // Symbol is nillable with size 255, while name is non-nillable with size 127.
        StringInput inputSymbol = new StringInput("Gene_Symbol", this
                .getEntity().getSymbol());
        inputSymbol.setLabel("Symbol");
        inputSymbol
                .setDescription("Main symbol this gene is known by (not necessarily unique, in constrast to &apos;name&apos;)");
        inputSymbol.setNillable(true);
        inputSymbol.setSize(255);
        inputSymbol.setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputSymbol.getName())) inputSymbol
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputSymbol.getName()))
            inputSymbol.setCollapse(true);
        inputs.add(inputSymbol);

        // Unlike __Type, orientation stays editable and visible unless read-only or hidden-column
        // settings say otherwise. Its allowed values come from the entity's getOrientationOptions.
        EnumInput inputOrientation = new EnumInput("Gene_Orientation", this
                .getEntity().getOrientation());
        inputOrientation.setLabel("Orientation");
        inputOrientation
                .setDescription("Orientation of the gene on the genome (F=forward, R=reverse)");
        inputOrientation.setNillable(true);
        inputOrientation.setReadonly(isReadonly()
                || this.getEntity().isReadonly());
        inputOrientation.setOptions(this.getEntity()
                .getOrientationOptions());
        if (this.getHiddenColumns().contains(inputOrientation.getName())) inputOrientation
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputOrientation.getName()))
            inputOrientation.setCollapse(true);
        inputs.add(inputOrientation);

        // Control is a nillable BoolInput filled from the gene's getControl value, and it follows
        // the same read-only, hidden and collapse rules as the other optional fields.
        BoolInput inputControl = new BoolInput("Gene_Control", this.getEntity()
                .getControl());
        inputControl.setLabel("Control");
        inputControl
                .setDescription("Indicating whether this is a &apos;housekeeping&apos; gene that can be used as control.");
        inputControl.setNillable(true);
        inputControl.setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputControl.getName())) inputControl
                .setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(inputControl.getName()))
            inputControl.setCollapse(true);
        inputs.add(inputControl);

        // The returned list holds sixteen inputs in the order added above, freshly built on each
        // call.
        return inputs;
    }
}
