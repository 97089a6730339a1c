package org.elbeno.fieldtypes;

/**
 * A text with markup.
 */
public class RichtextField extends FieldType
{
}
