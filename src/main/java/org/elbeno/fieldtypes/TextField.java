package org.elbeno.fieldtypes;

/**
 * A long text.
 */
public class TextField extends FieldType
{
}
