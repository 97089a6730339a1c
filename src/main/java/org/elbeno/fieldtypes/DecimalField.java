package org.elbeno.fieldtypes;

/**
 * A decimal number.
 */
public class DecimalField extends FieldType
{
}
