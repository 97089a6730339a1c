package org.elbeno.fieldtypes;

/**
 * A whole number.
 */
public class IntField extends FieldType
{
}
