package org.elbeno.fieldtypes;

/**
 * A large whole number.
 */
public class LongField extends FieldType
{
}
