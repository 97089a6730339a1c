/*
 * Builds the edit form for an EnvironmentalFactor record as an ordered list of typed HTML inputs,
 * plus the column headers that go with them. getInputs reads each field from the wrapped entity
 * and gives it a label, a description and a nillable flag. Each editable field is locked when
 * either the form or the entity reports read-only. Two display rules from the superclass state
 * follow: an input whose name is among the hidden columns is hidden, and when the compact view
 * list is non-empty, any input not named in it is collapsed. References to other records are
 * rebuilt as objects holding only the id and name already stored on the entity.
 */
package org.elbeno.xgap.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.MrefInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.xgap.EnvironmentalFactor;

public class EnvironmentalFactorForm extends EntityForm<EnvironmentalFactor>
{
    public EnvironmentalFactorForm()
    {
    }

    public EnvironmentalFactorForm(EnvironmentalFactor e)
    {
        super(e);
    }

    @Override
    public Class<EnvironmentalFactor> getEntityClass()
    {
        return EnvironmentalFactor.class;
    }

    /**
     * The headers follow the order in which getInputs adds its visible inputs. The always-hidden
     * __Type input has no entry, so there are seven headers against eight inputs.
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
        return l;
    }

    @Override
    public List<HtmlInput<?>> getInputs()
    {
        // The order of the additions below sets the order of the fields in the returned list, and
        // it must stay in step with getHeaders.
        List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
        // The id is always read-only and non-nillable, whatever the form's or the entity's
        // read-only state.
        IntInput inputId = new IntInput("EnvironmentalFactor_id",
                this.getEntity().getId());
        inputId.setLabel("id");
        inputId.setDescription("automatically generated id");
        inputId.setNillable(false);
        inputId.setReadonly(true);

        // Hidden columns are matched against the input name, here "EnvironmentalFactor_id", not
        // against the label "id", so an entry in the hidden columns must use the prefixed name.
        if (this.getHiddenColumns().contains(inputId.getName())) inputId.setHidden(true);
        // An empty compact view collapses nothing. With a compact view holding only
        // "EnvironmentalFactor_name", this check collapses the id input, because the list is
        // non-empty and lacks "EnvironmentalFactor_id".
        if (this.getCompactView().size() > 0 && !this.getCompactView().contains(inputId.getName()))
            inputId.setCollapse(true);
        inputs.add(inputId);

        StringInput inputName = new StringInput("EnvironmentalFactor_name",
                this.getEntity().getName());
        inputName.setLabel("name");
        inputName.setDescription("human-readable name.");
        inputName.setNillable(false);
        inputName.setSize(127);
        // The flag is an OR of the two read-only states: an editable form still locks the field
        // when the entity itself reports read-only.
        inputName
                .setReadonly(isReadonly() || this.getEntity().isReadonly());
        if (this.getHiddenColumns().contains(inputName.getName())) inputName.setHidden(true);
        if (this.getCompactView().size() > 0 && !this.getCompactView().contains(inputName.getName()))
            inputName.setCollapse(true);
        inputs.add(inputName);

        TextInput inputDescription = new TextInput(
                "EnvironmentalFactor_description", this.getEntity()
                        .getDescription());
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

        // The reference is rebuilt from the entity's flat id and name fields into an Investigation
        // carrying just those two values. When the entity has no investigation id, the input
        // receives null and the stored name is not read.
        Investigation investigationDummy = null;
        if (this.getEntity().getInvestigation_Id() != null)
        {
            investigationDummy = new Investigation();
            investigationDummy.setId(this.getEntity().getInvestigation_Id());
            investigationDummy
                    .setName(this.getEntity().getInvestigation_Name());
        }
        XrefInput<Investigation> inputInvestigation = new XrefInput<Investigation>(
                "EnvironmentalFactor_Investigation", Investigation.class,
                investigationDummy);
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

        // One OntologyTerm is built per id, and its name comes from the same index of the name
        // list. For example, ids [4, 9] with names ["x", "y"] give the terms 4/"x" and 9/"y". A
        // null id list leaves this list empty rather than null. A name list shorter than the id
        // list makes get(i) throw IndexOutOfBoundsException.
        List<OntologyTerm> ontologyReferenceDummy = new ArrayList<OntologyTerm>();
        if (this.getEntity().getOntologyReference_Id() != null)
        {
            for (int i = 0; i < this.getEntity().getOntologyReference_Id().size(); i++)
            {
                OntologyTerm dummy = new OntologyTerm();
                dummy
                        .setId(this.getEntity().getOntologyReference_Id().get(i));
                dummy
                        .setName(this.getEntity().getOntologyReference_Name()
                                .get(i));
                ontologyReferenceDummy.add(dummy);
            }
        }
        MrefInput<OntologyTerm> inputOntologyReference = new MrefInput<OntologyTerm>(
                "EnvironmentalFactor_ontologyReference", OntologyTerm.class,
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
                && !this.getCompactView()
                        .contains(inputOntologyReference.getName()))
            inputOntologyReference.setCollapse(true);
        inputs.add(inputOntologyReference);

        // __Type is always read-only and always hidden, whatever the hidden columns hold, but the
        // compact view can still collapse it. Its options come from the entity rather than a fixed
        // list.
        EnumInput input__Type = new EnumInput("EnvironmentalFactor___Type",
                (this.getEntity()).get__Type());
        input__Type.setLabel("__Type");
        input__Type
                .setDescription("Subtypes have to be set to allow searching");
        input__Type.setNillable(false);
        input__Type.setReadonly(true);
        input__Type
                .setOptions(this.getEntity().get__TypeOptions());
        input__Type.setHidden(true);
        if (this.getCompactView().size() > 0
                && !this.getCompactView().contains(input__Type.getName()))
            input__Type.setCollapse(true);
        inputs.add(input__Type);

        List<AlternateId> alternateIdDummy = new ArrayList<AlternateId>();
        // Same index pairing as the ontology references: the name list must match the id list in
        // length.
        if (this.getEntity().getAlternateId_Id() != null)
        {
            // A null id list skips the loop and yields an empty list. If ids are present but the
            // name list is null, the first get throws NullPointerException.
            for (int i = 0; i < this.getEntity().getAlternateId_Id().size(); i++)
            {
                AlternateId dummy = new AlternateId();
                dummy
                        .setId(this.getEntity().getAlternateId_Id().get(i));
                dummy
                        .setName(this.getEntity().getAlternateId_Name().get(i));
                alternateIdDummy.add(dummy);
            }
        }
        MrefInput<AlternateId> inputAlternateId = new MrefInput<AlternateId>(
                "EnvironmentalFactor_AlternateId", AlternateId.class,
                alternateIdDummy);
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

        // Unlike name, label accepts null and gets size 255 instead of 127.
        StringInput inputLabel = new StringInput("EnvironmentalFactor_label",
                this.getEntity().getLabel());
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

        // A new list and new inputs are built on every call, so changes made to the returned
        // inputs do not carry over to the next call.
        return inputs;
    }
}
