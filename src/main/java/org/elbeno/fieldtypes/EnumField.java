package org.elbeno.fieldtypes;

/**
 * One of a fixed list of texts.
 */
public class EnumField extends FieldType
{
}
