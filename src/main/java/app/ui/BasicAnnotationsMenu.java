/*
 * Builds the Annotations menu at the top left with one form screen per annotation type, from
 * individuals and samples through markers, SNPs, genes, probes, metabolites, traits and
 * measurements to protocols and publications, then the matrix wizard.
 */
package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

/**
 * The annotations of the current investigation: its individuals, samples, markers, traits and protocols.
 */
public class BasicAnnotationsMenu extends MenuController
{
	private static final long serialVersionUID = 1L;

	public BasicAnnotationsMenu(ScreenController<?> parent)
	{
		super("BasicAnnotations", parent);
		getModel().setLabel("Annotations");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);

		// None of these screens is kept in a field; each is constructed with this menu as its
		// parent.
		new IndividualsFormController(this);
		new SamplesFormController(this);
		new MarkersFormController(this);
		new SNPsFormController(this);
		new GenesFormController(this);
		new ProbesFormController(this);
		new ProbeSetsFormController(this);
		new SpotsFormController(this);
		new PolymorphismsFormController(this);
		new MetabolitesFormController(this);
		new MassPeaksFormController(this);
		new DerivedTraitsFormController(this);
		new EnvironmentalFactorsFormController(this);
		new MeasurementsFormController(this);
		new ProtocolsFormController(this);
		new PublicationsFormController(this);
		new MatrixWizardPlugin(this);
	}
}
