package org.elbeno.auth;

import org.elbeno.core.OntologyTerm;
import org.elbeno.util.Tuple;

/**
 * The role of a Person, an ontology term; stored as a subtype of OntologyTerm.
 */
public class PersonRole extends OntologyTerm
{
	public PersonRole()
	{
		// Records the subclass name, so the row is typed PersonRole rather than OntologyTerm.
		set__Type(getClass().getSimpleName());
	}

	@Override
	public PersonRole create(Tuple tuple) throws Exception
	{
		PersonRole e = new PersonRole();
		e.set(tuple);
		return e;
	}
}
