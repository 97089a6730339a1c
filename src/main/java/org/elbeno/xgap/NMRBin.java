package org.elbeno.xgap;

import org.elbeno.pheno.ObservableFeature;

/** A bin of an NMR spectrum; all its fields come from ObservableFeature. */
public class NMRBin extends ObservableFeature
{
}
