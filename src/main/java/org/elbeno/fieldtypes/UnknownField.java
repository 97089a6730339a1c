package org.elbeno.fieldtypes;

/**
 * The type of a name that is not a field.
 */
public class UnknownField extends FieldType
{
}
