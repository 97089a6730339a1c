package org.elbeno.fieldtypes;

/**
 * A short text.
 */
public class StringField extends FieldType
{
}
