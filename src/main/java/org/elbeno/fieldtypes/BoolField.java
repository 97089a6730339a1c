package org.elbeno.fieldtypes;

/**
 * A true or false value.
 */
public class BoolField extends FieldType
{
}
