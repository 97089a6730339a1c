package org.elbeno.fieldtypes;

/**
 * A reference to one record of another entity, by its id.
 */
public class XrefField extends FieldType
{
}
