package org.elbeno.fieldtypes;

/**
 * A date and time.
 */
public class DatetimeField extends FieldType
{
}
