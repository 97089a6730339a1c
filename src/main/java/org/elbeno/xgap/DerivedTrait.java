package org.elbeno.xgap;

import org.elbeno.pheno.ObservableFeature;

/** A trait computed from other observations; all its fields come from ObservableFeature. */
public class DerivedTrait extends ObservableFeature
{
}
