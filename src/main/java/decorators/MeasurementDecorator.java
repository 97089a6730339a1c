package decorators;

import java.util.List;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.pheno.Measurement;

/**
 * A measurement whose values relate targets to records of another type names that type in
 * targettypeAllowedForRelation; a panel label for such a relation is refused without it.
 */
public class MeasurementDecorator<E extends Measurement> extends MapperDecorator<E>
{
	public MeasurementDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	private void check(List<E> entities) throws DatabaseException
	{
		// A target type given by either its id or its class name is enough. Only a panel label
		// with neither is refused, and one refusal stops the whole list before any write.
		for (E m : entities)
			if (m.getPanelLabelAllowedForRelation() != null && m.getTargettypeAllowedForRelation_Id() == null
					&& m.getTargettypeAllowedForRelation_ClassName() == null) throw new DatabaseException("measurement '"
					+ m.getName() + "' has a panelLabelAllowedForRelation but no targettypeAllowedForRelation");
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		check(entities);
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		check(entities);
		return super.update(entities);
	}
}
