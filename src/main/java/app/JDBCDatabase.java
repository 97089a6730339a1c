/*
 * Builds the application's database object. Each constructor first lets the framework base class
 * set up the connection or data source, then registers one mapper per entity class, then lets
 * classes found in an override package replace some of those registrations. setup() wraps every
 * entity mapper in that entity's security decorator. For many entities it adds an outer layer such
 * as NameableDecorator, MolgenisFileDecorator, MeasurementDecorator, DataDecorator or
 * MolgenisUserDecorator. overrideDecorators() looks for the override package as a classpath
 * folder, or failing that inside Application.jar. For each class whose simple name equals one of
 * those outer decorators, it rebuilds every entity that uses that decorator, placing the loaded
 * class inside the security decorator. The metadata model is built on the first getMetaData() call
 * and kept in a field.
 */
package app;

import decorators.DataDecorator;
import decorators.MeasurementDecorator;
import decorators.MolgenisFileDecorator;
import decorators.MolgenisUserDecorator;
import decorators.NameableDecorator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.elbeno.ElbenoOptions;
import org.elbeno.auth.Institute;
import org.elbeno.auth.ElbenoGroup;
import org.elbeno.auth.ElbenoPermission;
import org.elbeno.auth.ElbenoRole;
import org.elbeno.auth.ElbenoRoleGroupLink;
import org.elbeno.auth.ElbenoUser;
import org.elbeno.auth.Person;
import org.elbeno.auth.PersonRole;
import org.elbeno.auth.db.InstituteMapper;
import org.elbeno.auth.db.InstituteSecurityDecorator;
import org.elbeno.auth.db.ElbenoGroupMapper;
import org.elbeno.auth.db.ElbenoGroupSecurityDecorator;
import org.elbeno.auth.db.ElbenoPermissionMapper;
import org.elbeno.auth.db.ElbenoPermissionSecurityDecorator;
import org.elbeno.auth.db.ElbenoRoleGroupLinkMapper;
import org.elbeno.auth.db.ElbenoRoleGroupLinkSecurityDecorator;
import org.elbeno.auth.db.ElbenoRoleMapper;
import org.elbeno.auth.db.ElbenoRoleSecurityDecorator;
import org.elbeno.auth.db.ElbenoUserMapper;
import org.elbeno.auth.db.ElbenoUserSecurityDecorator;
import org.elbeno.auth.db.PersonMapper;
import org.elbeno.auth.db.PersonRoleMapper;
import org.elbeno.auth.db.PersonRoleSecurityDecorator;
import org.elbeno.auth.db.PersonSecurityDecorator;
import org.elbeno.cluster.Analysis;
import org.elbeno.cluster.DataName;
import org.elbeno.cluster.DataSet;
import org.elbeno.cluster.DataValue;
import org.elbeno.cluster.Job;
import org.elbeno.cluster.ParameterName;
import org.elbeno.cluster.ParameterSet;
import org.elbeno.cluster.ParameterValue;
import org.elbeno.cluster.RScript;
import org.elbeno.cluster.SelectedData;
import org.elbeno.cluster.SelectedParameter;
import org.elbeno.cluster.Subjob;
import org.elbeno.cluster.db.AnalysisMapper;
import org.elbeno.cluster.db.AnalysisSecurityDecorator;
import org.elbeno.cluster.db.DataNameMapper;
import org.elbeno.cluster.db.DataNameSecurityDecorator;
import org.elbeno.cluster.db.DataSetMapper;
import org.elbeno.cluster.db.DataSetSecurityDecorator;
import org.elbeno.cluster.db.DataValueMapper;
import org.elbeno.cluster.db.DataValueSecurityDecorator;
import org.elbeno.cluster.db.JobMapper;
import org.elbeno.cluster.db.JobSecurityDecorator;
import org.elbeno.cluster.db.ParameterNameMapper;
import org.elbeno.cluster.db.ParameterNameSecurityDecorator;
import org.elbeno.cluster.db.ParameterSetMapper;
import org.elbeno.cluster.db.ParameterSetSecurityDecorator;
import org.elbeno.cluster.db.ParameterValueMapper;
import org.elbeno.cluster.db.ParameterValueSecurityDecorator;
import org.elbeno.cluster.db.RScriptMapper;
import org.elbeno.cluster.db.RScriptSecurityDecorator;
import org.elbeno.cluster.db.SelectedDataMapper;
import org.elbeno.cluster.db.SelectedDataSecurityDecorator;
import org.elbeno.cluster.db.SelectedParameterMapper;
import org.elbeno.cluster.db.SelectedParameterSecurityDecorator;
import org.elbeno.cluster.db.SubjobMapper;
import org.elbeno.cluster.db.SubjobSecurityDecorator;
import org.elbeno.core.ElbenoEntity;
import org.elbeno.core.ElbenoFile;
import org.elbeno.core.Ontology;
import org.elbeno.core.OntologyTerm;
import org.elbeno.core.Publication;
import org.elbeno.core.RuntimeProperty;
import org.elbeno.core.UseCase;
import org.elbeno.core.db.ElbenoEntityMapper;
import org.elbeno.core.db.ElbenoEntitySecurityDecorator;
import org.elbeno.core.db.ElbenoFileMapper;
import org.elbeno.core.db.ElbenoFileSecurityDecorator;
import org.elbeno.core.db.OntologyMapper;
import org.elbeno.core.db.OntologySecurityDecorator;
import org.elbeno.core.db.OntologyTermMapper;
import org.elbeno.core.db.OntologyTermSecurityDecorator;
import org.elbeno.core.db.PublicationMapper;
import org.elbeno.core.db.PublicationSecurityDecorator;
import org.elbeno.core.db.RuntimePropertyMapper;
import org.elbeno.core.db.RuntimePropertySecurityDecorator;
import org.elbeno.core.db.UseCaseMapper;
import org.elbeno.core.db.UseCaseSecurityDecorator;
import org.elbeno.data.BinaryDataMatrix;
import org.elbeno.data.CSVDataMatrix;
import org.elbeno.data.Data;
import org.elbeno.data.DataFile;
import org.elbeno.data.DecimalDataElement;
import org.elbeno.data.OriginalFile;
import org.elbeno.data.TextDataElement;
import org.elbeno.data.db.BinaryDataMatrixMapper;
import org.elbeno.data.db.BinaryDataMatrixSecurityDecorator;
import org.elbeno.data.db.CSVDataMatrixMapper;
import org.elbeno.data.db.CSVDataMatrixSecurityDecorator;
import org.elbeno.data.db.DataFileMapper;
import org.elbeno.data.db.DataFileSecurityDecorator;
import org.elbeno.data.db.DataMapper;
import org.elbeno.data.db.DataSecurityDecorator;
import org.elbeno.data.db.DecimalDataElementMapper;
import org.elbeno.data.db.DecimalDataElementSecurityDecorator;
import org.elbeno.data.db.OriginalFileMapper;
import org.elbeno.data.db.OriginalFileSecurityDecorator;
import org.elbeno.data.db.TextDataElementMapper;
import org.elbeno.data.db.TextDataElementSecurityDecorator;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.jdbc.DataSourceWrapper;
import org.elbeno.framework.db.jdbc.SimpleDataSourceWrapper;
import org.elbeno.model.elements.Model;
import org.elbeno.organization.Investigation;
import org.elbeno.organization.Investigation_Contacts;
import org.elbeno.organization.db.InvestigationMapper;
import org.elbeno.organization.db.InvestigationSecurityDecorator;
import org.elbeno.organization.db.Investigation_ContactsMapper;
import org.elbeno.organization.db.Investigation_ContactsSecurityDecorator;
import org.elbeno.pheno.AlternateId;
import org.elbeno.pheno.Category;
import org.elbeno.pheno.Individual;
import org.elbeno.pheno.Location;
import org.elbeno.pheno.Measurement;
import org.elbeno.pheno.Measurement_Categories;
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;
import org.elbeno.pheno.ObservationTarget;
import org.elbeno.pheno.ObservedValue;
import org.elbeno.pheno.Panel;
import org.elbeno.pheno.Panel_FounderPanels;
import org.elbeno.pheno.Panel_Individuals;
import org.elbeno.pheno.Species;
import org.elbeno.pheno.db.AlternateIdMapper;
import org.elbeno.pheno.db.AlternateIdSecurityDecorator;
import org.elbeno.pheno.db.CategoryMapper;
import org.elbeno.pheno.db.CategorySecurityDecorator;
import org.elbeno.pheno.db.IndividualMapper;
import org.elbeno.pheno.db.IndividualSecurityDecorator;
import org.elbeno.pheno.db.LocationMapper;
import org.elbeno.pheno.db.LocationSecurityDecorator;
import org.elbeno.pheno.db.MeasurementMapper;
import org.elbeno.pheno.db.MeasurementSecurityDecorator;
import org.elbeno.pheno.db.Measurement_CategoriesMapper;
import org.elbeno.pheno.db.Measurement_CategoriesSecurityDecorator;
import org.elbeno.pheno.db.ObservableFeatureMapper;
import org.elbeno.pheno.db.ObservableFeatureSecurityDecorator;
import org.elbeno.pheno.db.ObservationElementMapper;
import org.elbeno.pheno.db.ObservationElementSecurityDecorator;
import org.elbeno.pheno.db.ObservationElement_AlternateIdMapper;
import org.elbeno.pheno.db.ObservationElement_AlternateIdSecurityDecorator;
import org.elbeno.pheno.db.ObservationElement_Ontolo12449Mapper;
import org.elbeno.pheno.db.ObservationElement_Ontolo12449SecurityDecorator;
import org.elbeno.pheno.db.ObservationTargetMapper;
import org.elbeno.pheno.db.ObservationTargetSecurityDecorator;
import org.elbeno.pheno.db.ObservedValueMapper;
import org.elbeno.pheno.db.ObservedValueSecurityDecorator;
import org.elbeno.pheno.db.PanelMapper;
import org.elbeno.pheno.db.PanelSecurityDecorator;
import org.elbeno.pheno.db.Panel_FounderPanelsMapper;
import org.elbeno.pheno.db.Panel_FounderPanelsSecurityDecorator;
import org.elbeno.pheno.db.Panel_IndividualsMapper;
import org.elbeno.pheno.db.Panel_IndividualsSecurityDecorator;
import org.elbeno.pheno.db.SpeciesMapper;
import org.elbeno.pheno.db.SpeciesSecurityDecorator;
import org.elbeno.protocol.Protocol;
import org.elbeno.protocol.ProtocolApplication;
import org.elbeno.protocol.ProtocolApplication_Ontol11768;
import org.elbeno.protocol.ProtocolApplication_Performer;
import org.elbeno.protocol.ProtocolDocument;
import org.elbeno.protocol.Protocol_Features;
import org.elbeno.protocol.Protocol_OntologyReference;
import org.elbeno.protocol.Protocol_Subprotocols;
import org.elbeno.protocol.Workflow;
import org.elbeno.protocol.WorkflowElement;
import org.elbeno.protocol.WorkflowElementParameter;
import org.elbeno.protocol.WorkflowElement_PreviousSteps;
import org.elbeno.protocol.db.ProtocolApplicationMapper;
import org.elbeno.protocol.db.ProtocolApplicationSecurityDecorator;
import org.elbeno.protocol.db.ProtocolApplication_Ontol11768Mapper;
import org.elbeno.protocol.db.ProtocolApplication_Ontol11768SecurityDecorator;
import org.elbeno.protocol.db.ProtocolApplication_PerformerMapper;
import org.elbeno.protocol.db.ProtocolApplication_PerformerSecurityDecorator;
import org.elbeno.protocol.db.ProtocolDocumentMapper;
import org.elbeno.protocol.db.ProtocolDocumentSecurityDecorator;
import org.elbeno.protocol.db.ProtocolMapper;
import org.elbeno.protocol.db.ProtocolSecurityDecorator;
import org.elbeno.protocol.db.Protocol_FeaturesMapper;
import org.elbeno.protocol.db.Protocol_FeaturesSecurityDecorator;
import org.elbeno.protocol.db.Protocol_OntologyReferenceMapper;
import org.elbeno.protocol.db.Protocol_OntologyReferenceSecurityDecorator;
import org.elbeno.protocol.db.Protocol_SubprotocolsMapper;
import org.elbeno.protocol.db.Protocol_SubprotocolsSecurityDecorator;
import org.elbeno.protocol.db.WorkflowElementMapper;
import org.elbeno.protocol.db.WorkflowElementParameterMapper;
import org.elbeno.protocol.db.WorkflowElementParameterSecurityDecorator;
import org.elbeno.protocol.db.WorkflowElementSecurityDecorator;
import org.elbeno.protocol.db.WorkflowElement_PreviousStepsMapper;
import org.elbeno.protocol.db.WorkflowElement_PreviousStepsSecurityDecorator;
import org.elbeno.protocol.db.WorkflowMapper;
import org.elbeno.protocol.db.WorkflowSecurityDecorator;
import org.elbeno.util.JarClass;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Clone;
import org.elbeno.xgap.DerivedTrait;
import org.elbeno.xgap.EnvironmentalFactor;
import org.elbeno.xgap.Gene;
import org.elbeno.xgap.InvestigationFile;
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.Marker_ReportsFor;
import org.elbeno.xgap.MassPeak;
import org.elbeno.xgap.Metabolite;
import org.elbeno.xgap.NMRBin;
import org.elbeno.xgap.PairedSample;
import org.elbeno.xgap.Polymorphism;
import org.elbeno.xgap.Probe;
import org.elbeno.xgap.ProbeSet;
import org.elbeno.xgap.Protein;
import org.elbeno.xgap.SNP;
import org.elbeno.xgap.SNP_Polymorphism;
import org.elbeno.xgap.Sample;
import org.elbeno.xgap.SampleLabel;
import org.elbeno.xgap.Spot;
import org.elbeno.xgap.Tissue;
import org.elbeno.xgap.Transcript;
import org.elbeno.xgap.db.ChromosomeMapper;
import org.elbeno.xgap.db.ChromosomeSecurityDecorator;
import org.elbeno.xgap.db.CloneMapper;
import org.elbeno.xgap.db.CloneSecurityDecorator;
import org.elbeno.xgap.db.DerivedTraitMapper;
import org.elbeno.xgap.db.DerivedTraitSecurityDecorator;
import org.elbeno.xgap.db.EnvironmentalFactorMapper;
import org.elbeno.xgap.db.EnvironmentalFactorSecurityDecorator;
import org.elbeno.xgap.db.GeneMapper;
import org.elbeno.xgap.db.GeneSecurityDecorator;
import org.elbeno.xgap.db.InvestigationFileMapper;
import org.elbeno.xgap.db.InvestigationFileSecurityDecorator;
import org.elbeno.xgap.db.MarkerMapper;
import org.elbeno.xgap.db.MarkerSecurityDecorator;
import org.elbeno.xgap.db.Marker_ReportsForMapper;
import org.elbeno.xgap.db.Marker_ReportsForSecurityDecorator;
import org.elbeno.xgap.db.MassPeakMapper;
import org.elbeno.xgap.db.MassPeakSecurityDecorator;
import org.elbeno.xgap.db.MetaboliteMapper;
import org.elbeno.xgap.db.MetaboliteSecurityDecorator;
import org.elbeno.xgap.db.NMRBinMapper;
import org.elbeno.xgap.db.NMRBinSecurityDecorator;
import org.elbeno.xgap.db.PairedSampleMapper;
import org.elbeno.xgap.db.PairedSampleSecurityDecorator;
import org.elbeno.xgap.db.PolymorphismMapper;
import org.elbeno.xgap.db.PolymorphismSecurityDecorator;
import org.elbeno.xgap.db.ProbeMapper;
import org.elbeno.xgap.db.ProbeSecurityDecorator;
import org.elbeno.xgap.db.ProbeSetMapper;
import org.elbeno.xgap.db.ProbeSetSecurityDecorator;
import org.elbeno.xgap.db.ProteinMapper;
import org.elbeno.xgap.db.ProteinSecurityDecorator;
import org.elbeno.xgap.db.SNPMapper;
import org.elbeno.xgap.db.SNPSecurityDecorator;
import org.elbeno.xgap.db.SNP_PolymorphismMapper;
import org.elbeno.xgap.db.SNP_PolymorphismSecurityDecorator;
import org.elbeno.xgap.db.SampleLabelMapper;
import org.elbeno.xgap.db.SampleLabelSecurityDecorator;
import org.elbeno.xgap.db.SampleMapper;
import org.elbeno.xgap.db.SampleSecurityDecorator;
import org.elbeno.xgap.db.SpotMapper;
import org.elbeno.xgap.db.SpotSecurityDecorator;
import org.elbeno.xgap.db.TissueMapper;
import org.elbeno.xgap.db.TissueSecurityDecorator;
import org.elbeno.xgap.db.TranscriptMapper;
import org.elbeno.xgap.db.TranscriptSecurityDecorator;

/**
 * Main database for all elbeno data and application information.
 */
public class JDBCDatabase extends org.elbeno.framework.db.jdbc.JDBCDatabase
{
	/**
	 * Holds the model returned by getMetaData(). It stays null until the first call; after that
	 * the same JDBCMetaDatabase instance is handed out on every later call.
	 */
	private JDBCMetaDatabase metaData = null;
	/**
	 * Named after the simple class name. It is used only by overrideDecorators() to report whether
	 * the override location was found.
	 */
	private Logger logger = Logger.getLogger(JDBCDatabase.class.getSimpleName());

	/**
	 * Works on an existing JDBC connection. Like each constructor that does not delegate through
	 * this(...), it runs setup() and then overrideDecorators() once the base class is ready,
	 * because the mappers are built with this database as their argument.
	 */
	public JDBCDatabase(Connection conn) throws DatabaseException
	{
		super(conn);
		// setup() has to run before overrideDecorators(), which registers a second mapper for
		// classes that setup() already registered; in the other order, setup()'s registrations for
		// those classes would come after the overrides instead of before them.
		setup();
		overrideDecorators();
	}

	/**
	 * Adapts a plain DataSource to the framework's DataSourceWrapper and hands over to the wrapper
	 * constructor. setup() and overrideDecorators() are not called here because the delegated
	 * constructor already calls them, so they run exactly once.
	 */
	public JDBCDatabase(DataSource data_src, File file_source) throws DatabaseException
	{
		this(new SimpleDataSourceWrapper(data_src), file_source);
	}

	/**
	 * Main data-source constructor, also reached from the DataSource variant above. The file
	 * folder goes to the base class together with the wrapped source, and the mapper registration
	 * that follows is the same as in the other constructors.
	 */
	public JDBCDatabase(DataSourceWrapper data_src, File file_src) throws DatabaseException
	{
		super(data_src, file_src);
		setup();
		overrideDecorators();
	}

	/**
	 * Connection settings come from a Properties object read by the base class. If the base class
	 * throws DatabaseException, no mapper is registered because setup() is never reached.
	 */
	public JDBCDatabase(Properties p) throws DatabaseException
	{
		super(p);
		setup();
		overrideDecorators();
	}

	/**
	 * Takes its settings from an ElbenoOptions object through the base class, then registers the
	 * mappers and applies overrides in the usual order.
	 */
	public JDBCDatabase(ElbenoOptions options) throws DatabaseException
	{
		super(options);
		setup();
		overrideDecorators();
	}

	/**
	 * Constructor for callers with no configuration. It connects through createDataSource() to a
	 * file-based HSQLDB database and uses ./data/, relative to the process working directory, as
	 * the file folder.
	 */
	@Deprecated
	public JDBCDatabase() throws DatabaseException
	{
		// createDataSource() has to be static because it is evaluated as an argument to
		// super(...), before the instance exists, when no instance method may be called yet.
		super(createDataSource(), new File("./data/"));
		setup();
		overrideDecorators();
	}

	@Deprecated
	private static DataSource createDataSource()
	{
		// Builds a commons-dbcp connection pool. The pool itself is created lazily, when a
		// connection is first requested, so configuration errors show up then and not here.
		BasicDataSource data_src = new BasicDataSource();
		// The HSQLDB driver is named by class; the HSQLDB library must be on the classpath by the
		// time the first connection is opened.
		data_src.setDriverClassName("org.hsqldb.jdbcDriver");
		data_src.setUsername("sa");
		data_src.setPassword("");
		// Points at a file database under an hsqldb folder relative to the working directory.
		// shutdown=true makes HSQLDB close the database when its last connection is closed.
		data_src.setUrl("jdbc:hsqldb:file:hsqldb/molgenisdb;shutdown=true");
		// At most 10 idle connections are kept in the pool; further connections returned to the
		// pool beyond that are closed.
		data_src.setMaxIdle(10);
		// A caller waits up to 1000 milliseconds for a free pooled connection before the pool
		// gives up with an exception.
		data_src.setMaxWait(1000);
		return data_src;
	}

	/**
	 * The base class reads the connection settings from the properties file at this path. A
	 * missing or unreadable file fails with FileNotFoundException or IOException before any mapper
	 * is registered.
	 */
	public JDBCDatabase(String propertiesFilePath) throws FileNotFoundException, IOException, DatabaseException
	{
		super(propertiesFilePath);
		setup();
		overrideDecorators();
	}

	/**
	 * Registers a mapper for each entity class. The innermost object is the generated mapper,
	 * built with this database. Around it sits that entity's security decorator, and for many
	 * entities a third, outer layer from the decorators package. Association entities whose names
	 * join two types with an underscore get only the security layer.
	 */
	private void setup()
	{
		// ElbenoRole, ElbenoGroup, Institute, PersonRole, Person, ElbenoRoleGroupLink and
		// ElbenoPermission get only their security decorator. ElbenoUser additionally gets
		// MolgenisUserDecorator.
		putMapper(ElbenoRole.class, new ElbenoRoleSecurityDecorator<ElbenoRole>(new ElbenoRoleMapper(this)));
		putMapper(ElbenoGroup.class, new ElbenoGroupSecurityDecorator<ElbenoGroup>(
				new ElbenoGroupMapper(this)));
		putMapper(Institute.class, new InstituteSecurityDecorator<Institute>(new InstituteMapper(this)));
		// A call on Ontology passes NameableDecorator first, then OntologySecurityDecorator, then
		// OntologyMapper. overrideDecorators() can rebuild this entry with the security layer
		// outside the replacement decorator instead.
		putMapper(Ontology.class, new NameableDecorator<Ontology>(new OntologySecurityDecorator<Ontology>(
				new OntologyMapper(this))));
		putMapper(PersonRole.class, new PersonRoleSecurityDecorator<PersonRole>(new PersonRoleMapper(this)));
		putMapper(Person.class, new PersonSecurityDecorator<Person>(new PersonMapper(this)));
		// ElbenoUser is the only entity wrapped in MolgenisUserDecorator, so an override class
		// with that simple name replaces this single entry and nothing else.
		putMapper(ElbenoUser.class, new MolgenisUserDecorator<ElbenoUser>(
				new ElbenoUserSecurityDecorator<ElbenoUser>(new ElbenoUserMapper(this))));
		putMapper(ElbenoRoleGroupLink.class, new ElbenoRoleGroupLinkSecurityDecorator<ElbenoRoleGroupLink>(
				new ElbenoRoleGroupLinkMapper(this)));
		// OntologyTerm gets the same NameableDecorator-over-security stack as Ontology, but with
		// its own decorator and mapper instances.
		putMapper(OntologyTerm.class, new NameableDecorator<OntologyTerm>(
				new OntologyTermSecurityDecorator<OntologyTerm>(new OntologyTermMapper(this))));
		// ElbenoFile gets MolgenisFileDecorator as its outer layer. The same layer is used for
		// InvestigationFile, BinaryDataMatrix, CSVDataMatrix, OriginalFile, ProtocolDocument and
		// RScript, and an override with that simple name rebuilds all seven.
		putMapper(ElbenoFile.class, new MolgenisFileDecorator<ElbenoFile>(
				new ElbenoFileSecurityDecorator<ElbenoFile>(new ElbenoFileMapper(this))));
		// RuntimeProperty is one of the entities in the NameableDecorator group, so a
		// NameableDecorator override class also reaches it.
		putMapper(RuntimeProperty.class, new NameableDecorator<RuntimeProperty>(
				new RuntimePropertySecurityDecorator<RuntimeProperty>(new RuntimePropertyMapper(this))));
		// UseCase, ElbenoEntity and ElbenoPermission get the security layer only and have no
		// branch in overrideDecorators(), so their stack is never rebuilt.
		putMapper(UseCase.class, new UseCaseSecurityDecorator<UseCase>(new UseCaseMapper(this)));
		putMapper(ElbenoEntity.class, new ElbenoEntitySecurityDecorator<ElbenoEntity>(
				new ElbenoEntityMapper(this)));
		putMapper(ElbenoPermission.class, new ElbenoPermissionSecurityDecorator<ElbenoPermission>(
				new ElbenoPermissionMapper(this)));
		// Investigation is wrapped in NameableDecorator; its file attachments are registered
		// separately as InvestigationFile with the file decorator.
		putMapper(Investigation.class, new NameableDecorator<Investigation>(
				new InvestigationSecurityDecorator<Investigation>(new InvestigationMapper(this))));
		// The pheno entities from Species through Location all get NameableDecorator outside their
		// security decorator.
		putMapper(Species.class, new NameableDecorator<Species>(new SpeciesSecurityDecorator<Species>(new SpeciesMapper(
				this))));
		putMapper(AlternateId.class, new NameableDecorator<AlternateId>(
				new AlternateIdSecurityDecorator<AlternateId>(new AlternateIdMapper(this))));
		// ObservationElement, ObservationTarget and ObservableFeature each get their own mapper
		// and decorator instances even though they are registered one after another with the same
		// stack shape.
		putMapper(ObservationElement.class, new NameableDecorator<ObservationElement>(
				new ObservationElementSecurityDecorator<ObservationElement>(new ObservationElementMapper(this))));
		putMapper(ObservationTarget.class, new NameableDecorator<ObservationTarget>(
				new ObservationTargetSecurityDecorator<ObservationTarget>(new ObservationTargetMapper(this))));
		putMapper(ObservableFeature.class, new NameableDecorator<ObservableFeature>(
				new ObservableFeatureSecurityDecorator<ObservableFeature>(new ObservableFeatureMapper(this))));
		putMapper(Category.class, new NameableDecorator<Category>(
				new CategorySecurityDecorator<Category>(new CategoryMapper(this))));
		putMapper(Individual.class, new NameableDecorator<Individual>(
				new IndividualSecurityDecorator<Individual>(new IndividualMapper(this))));
		putMapper(Location.class, new NameableDecorator<Location>(
				new LocationSecurityDecorator<Location>(new LocationMapper(this))));
		// From Chromosome to MassPeak, every xgap entity registered here uses NameableDecorator,
		// and each has a matching NameableDecorator branch in both scans of overrideDecorators().
		putMapper(Chromosome.class, new NameableDecorator<Chromosome>(
				new ChromosomeSecurityDecorator<Chromosome>(new ChromosomeMapper(this))));
		putMapper(NMRBin.class, new NameableDecorator<NMRBin>(new NMRBinSecurityDecorator<NMRBin>(new NMRBinMapper(this))));
		putMapper(Clone.class, new NameableDecorator<Clone>(new CloneSecurityDecorator<Clone>(new CloneMapper(this))));
		putMapper(DerivedTrait.class, new NameableDecorator<DerivedTrait>(
				new DerivedTraitSecurityDecorator<DerivedTrait>(new DerivedTraitMapper(this))));
		putMapper(EnvironmentalFactor.class, new NameableDecorator<EnvironmentalFactor>(
				new EnvironmentalFactorSecurityDecorator<EnvironmentalFactor>(new EnvironmentalFactorMapper(this))));
		putMapper(Gene.class, new NameableDecorator<Gene>(new GeneSecurityDecorator<Gene>(new GeneMapper(this))));
		putMapper(Transcript.class, new NameableDecorator<Transcript>(
				new TranscriptSecurityDecorator<Transcript>(new TranscriptMapper(this))));
		putMapper(Protein.class, new NameableDecorator<Protein>(new ProteinSecurityDecorator<Protein>(
				new ProteinMapper(this))));
		putMapper(Metabolite.class, new NameableDecorator<Metabolite>(
				new MetaboliteSecurityDecorator<Metabolite>(new MetaboliteMapper(this))));
		putMapper(Marker.class, new NameableDecorator<Marker>(new MarkerSecurityDecorator<Marker>(new MarkerMapper(this))));
		putMapper(Polymorphism.class, new NameableDecorator<Polymorphism>(
				new PolymorphismSecurityDecorator<Polymorphism>(new PolymorphismMapper(this))));
		putMapper(SNP.class, new NameableDecorator<SNP>(new SNPSecurityDecorator<SNP>(new SNPMapper(this))));
		putMapper(ProbeSet.class, new NameableDecorator<ProbeSet>(new ProbeSetSecurityDecorator<ProbeSet>(
				new ProbeSetMapper(this))));
		putMapper(Probe.class,
				new NameableDecorator<Probe>(new ProbeSecurityDecorator<Probe>(new ProbeMapper(this))));
		putMapper(Spot.class, new NameableDecorator<Spot>(new SpotSecurityDecorator<Spot>(new SpotMapper(this))));
		putMapper(MassPeak.class, new NameableDecorator<MassPeak>(new MassPeakSecurityDecorator<MassPeak>(
				new MassPeakMapper(this))));
		// InvestigationFile uses the file decorator rather than NameableDecorator, even though it
		// sits among the xgap entities.
		putMapper(InvestigationFile.class, new MolgenisFileDecorator<InvestigationFile>(
				new InvestigationFileSecurityDecorator<InvestigationFile>(new InvestigationFileMapper(this))));
		putMapper(Tissue.class, new NameableDecorator<Tissue>(
				new TissueSecurityDecorator<Tissue>(new TissueMapper(this))));
		putMapper(SampleLabel.class, new NameableDecorator<SampleLabel>(
				new SampleLabelSecurityDecorator<SampleLabel>(new SampleLabelMapper(this))));
		// Publication is wrapped in NameableDecorator and is rebuilt by the NameableDecorator
		// override branches together with RuntimeProperty.
		putMapper(Publication.class, new NameableDecorator<Publication>(
				new PublicationSecurityDecorator<Publication>(new PublicationMapper(this))));
		// DataFile gets only its security decorator, unlike the file types around it, and
		// overrideDecorators() has no branch for it.
		putMapper(DataFile.class, new DataFileSecurityDecorator<DataFile>(new DataFileMapper(this)));
		// Measurement is the only entity using MeasurementDecorator, so an override class of that
		// simple name rebuilds only this entry.
		putMapper(Measurement.class, new MeasurementDecorator<Measurement>(
				new MeasurementSecurityDecorator<Measurement>(new MeasurementMapper(this))));
		putMapper(Panel.class, new NameableDecorator<Panel>(new PanelSecurityDecorator<Panel>(new PanelMapper(this))));
		putMapper(Protocol.class, new NameableDecorator<Protocol>(new ProtocolSecurityDecorator<Protocol>(
				new ProtocolMapper(this))));
		putMapper(Workflow.class, new NameableDecorator<Workflow>(new WorkflowSecurityDecorator<Workflow>(
				new WorkflowMapper(this))));
		// Data is the only entity using DataDecorator; its counterpart in overrideDecorators() is
		// the DataDecorator branch.
		putMapper(Data.class, new DataDecorator<Data>(new DataSecurityDecorator<Data>(new DataMapper(this))));
		// Both data matrix types and OriginalFile get the file decorator, and each has its own
		// MolgenisFileDecorator branch in overrideDecorators().
		putMapper(BinaryDataMatrix.class, new MolgenisFileDecorator<BinaryDataMatrix>(
				new BinaryDataMatrixSecurityDecorator<BinaryDataMatrix>(new BinaryDataMatrixMapper(this))));
		putMapper(CSVDataMatrix.class, new MolgenisFileDecorator<CSVDataMatrix>(
				new CSVDataMatrixSecurityDecorator<CSVDataMatrix>(new CSVDataMatrixMapper(this))));
		putMapper(OriginalFile.class, new MolgenisFileDecorator<OriginalFile>(
				new OriginalFileSecurityDecorator<OriginalFile>(new OriginalFileMapper(this))));
		// ProtocolApplication is wrapped in NameableDecorator; ProtocolDocument, registered next,
		// uses the file decorator instead.
		putMapper(ProtocolApplication.class, new NameableDecorator<ProtocolApplication>(
				new ProtocolApplicationSecurityDecorator<ProtocolApplication>(new ProtocolApplicationMapper(this))));
		putMapper(ProtocolDocument.class, new MolgenisFileDecorator<ProtocolDocument>(
				new ProtocolDocumentSecurityDecorator<ProtocolDocument>(new ProtocolDocumentMapper(this))));
		putMapper(WorkflowElement.class, new NameableDecorator<WorkflowElement>(
				new WorkflowElementSecurityDecorator<WorkflowElement>(new WorkflowElementMapper(this))));
		// WorkflowElementParameter gets the security layer only and is not touched by
		// overrideDecorators().
		putMapper(WorkflowElementParameter.class, new WorkflowElementParameterSecurityDecorator<WorkflowElementParameter>(
				new WorkflowElementParameterMapper(this)));
		putMapper(Sample.class, new NameableDecorator<Sample>(new SampleSecurityDecorator<Sample>(new SampleMapper(this))));
		putMapper(PairedSample.class, new NameableDecorator<PairedSample>(
				new PairedSampleSecurityDecorator<PairedSample>(new PairedSampleMapper(this))));
		// DecimalDataElement, TextDataElement and ObservedValue get the security layer only and
		// have no override branch.
		putMapper(DecimalDataElement.class, new DecimalDataElementSecurityDecorator<DecimalDataElement>(
				new DecimalDataElementMapper(this)));
		putMapper(TextDataElement.class, new TextDataElementSecurityDecorator<TextDataElement>(
				new TextDataElementMapper(this)));
		putMapper(ObservedValue.class, new ObservedValueSecurityDecorator<ObservedValue>(new ObservedValueMapper(this)));
		// ParameterSet, ParameterName and ParameterValue use NameableDecorator, as do DataSet,
		// Analysis, DataName and DataValue below them.
		putMapper(ParameterSet.class, new NameableDecorator<ParameterSet>(new ParameterSetSecurityDecorator<ParameterSet>(
				new ParameterSetMapper(this))));
		putMapper(ParameterName.class, new NameableDecorator<ParameterName>(new ParameterNameSecurityDecorator<ParameterName>(
				new ParameterNameMapper(this))));
		putMapper(ParameterValue.class, new NameableDecorator<ParameterValue>(new ParameterValueSecurityDecorator<ParameterValue>(
				new ParameterValueMapper(this))));
		putMapper(DataSet.class, new NameableDecorator<DataSet>(new DataSetSecurityDecorator<DataSet>(new DataSetMapper(
				this))));
		putMapper(Analysis.class, new NameableDecorator<Analysis>(
				new AnalysisSecurityDecorator<Analysis>(new AnalysisMapper(this))));
		// Job and Subjob are registered with the security layer only, so no override class affects
		// them.
		putMapper(Job.class, new JobSecurityDecorator<Job>(new JobMapper(this)));
		putMapper(Subjob.class, new SubjobSecurityDecorator<Subjob>(new SubjobMapper(this)));
		putMapper(DataName.class, new NameableDecorator<DataName>(new DataNameSecurityDecorator<DataName>(
				new DataNameMapper(this))));
		putMapper(DataValue.class, new NameableDecorator<DataValue>(new DataValueSecurityDecorator<DataValue>(
				new DataValueMapper(this))));
		// SelectedParameter and SelectedData get the security layer only and have no override
		// branch.
		putMapper(SelectedParameter.class, new SelectedParameterSecurityDecorator<SelectedParameter>(
				new SelectedParameterMapper(this)));
		putMapper(SelectedData.class, new SelectedDataSecurityDecorator<SelectedData>(new SelectedDataMapper(this)));
		// RScript uses the file decorator and is the last entity tested in each override scan.
		putMapper(RScript.class, new MolgenisFileDecorator<RScript>(
				new RScriptSecurityDecorator<RScript>(new RScriptMapper(this))));
		// The remaining registrations are the underscore-named association entities. Each gets
		// only its security decorator, and none of them appears in overrideDecorators().
		putMapper(Investigation_Contacts.class, new Investigation_ContactsSecurityDecorator<Investigation_Contacts>(
				new Investigation_ContactsMapper(this)));
		putMapper(ObservationElement_Ontolo12449.class,
				new ObservationElement_Ontolo12449SecurityDecorator<ObservationElement_Ontolo12449>(
						new ObservationElement_Ontolo12449Mapper(this)));
		putMapper(ObservationElement_AlternateId.class,
				new ObservationElement_AlternateIdSecurityDecorator<ObservationElement_AlternateId>(
						new ObservationElement_AlternateIdMapper(this)));
		putMapper(Measurement_Categories.class, new Measurement_CategoriesSecurityDecorator<Measurement_Categories>(
				new Measurement_CategoriesMapper(this)));
		putMapper(Panel_Individuals.class, new Panel_IndividualsSecurityDecorator<Panel_Individuals>(
				new Panel_IndividualsMapper(this)));
		putMapper(Panel_FounderPanels.class, new Panel_FounderPanelsSecurityDecorator<Panel_FounderPanels>(
				new Panel_FounderPanelsMapper(this)));
		putMapper(Protocol_OntologyReference.class,
				new Protocol_OntologyReferenceSecurityDecorator<Protocol_OntologyReference>(
						new Protocol_OntologyReferenceMapper(this)));
		putMapper(Protocol_Features.class, new Protocol_FeaturesSecurityDecorator<Protocol_Features>(
				new Protocol_FeaturesMapper(this)));
		putMapper(Protocol_Subprotocols.class, new Protocol_SubprotocolsSecurityDecorator<Protocol_Subprotocols>(
				new Protocol_SubprotocolsMapper(this)));
		putMapper(ProtocolApplication_Ontol11768.class,
				new ProtocolApplication_Ontol11768SecurityDecorator<ProtocolApplication_Ontol11768>(
						new ProtocolApplication_Ontol11768Mapper(this)));
		putMapper(ProtocolApplication_Performer.class,
				new ProtocolApplication_PerformerSecurityDecorator<ProtocolApplication_Performer>(
						new ProtocolApplication_PerformerMapper(this)));
		putMapper(WorkflowElement_PreviousSteps.class,
				new WorkflowElement_PreviousStepsSecurityDecorator<WorkflowElement_PreviousSteps>(
						new WorkflowElement_PreviousStepsMapper(this)));
		putMapper(Marker_ReportsFor.class, new Marker_ReportsForSecurityDecorator<Marker_ReportsFor>(
				new Marker_ReportsForMapper(this)));
		putMapper(SNP_Polymorphism.class, new SNP_PolymorphismSecurityDecorator<SNP_Polymorphism>(
				new SNP_PolymorphismMapper(this)));

	}

	/**
	 * Searches the override folder, or else the application jar, for classes
	 * that override decorators.
	 * 
	 * @throws DatabaseException
	 */
	@SuppressWarnings("unchecked")
	private void overrideDecorators() throws DatabaseException
	{
		// The relative name is resolved against this class's package, so from "app" it points at
		// the sibling package org/elbeno/xgap/decoratoroverriders on the same classpath root. It
		// yields null when that package is not reachable as a resource, for example when it is not
		// on the classpath at all.
		URL decoratorOverrideURL = this.getClass().getResource("../org/elbeno/xgap/decoratoroverriders");
		// Assigned only when the override package is found as a classpath resource. It stays null
		// on the jar path, which the existence check further down relies on when the jar scan ends
		// in an exception.
		File decoratorOverrideFolder = null;

		// A null URL sends control to the jar scan. That path either returns after its loop, or,
		// on an exception, falls through to the folder check below with the folder still null.
		if (decoratorOverrideURL == null)
		{
			// Logged at error level even though the jar scan that follows may still find override
			// classes.
			logger.error("Decorator override location 'org.elbeno.xgap.decoratoroverriders' could not be loaded. Skipping override..");
			try
			{
				// Asks JarClass for the class names under the override path inside
				// Application.jar. The loop below keeps only the part after the last dot of each
				// returned string.
				ArrayList<String> c = JarClass.getClassesFromJARFile("Application.jar", "org/elbeno/xgap/decoratoroverriders");
				// Each entry is tested against every branch below without stopping at the first
				// match. One NameableDecorator entry therefore fires all of the NameableDecorator
				// branches in turn.
				for (String s : c)
				{
					// Keeps only the text after the last dot. For example
					// "org.elbeno.xgap.decoratoroverriders.NameableDecorator" becomes
					// "NameableDecorator". An entry with no dot is kept whole, because lastIndexOf
					// returns -1 and substring(0) returns the full string.
					s = s.substring(s.lastIndexOf(".") + 1);
					// Each test takes the simple name of a built-in decorator the same way:
					// 'decorators.MolgenisUserDecorator' yields 'MolgenisUserDecorator'. A jar
					// class only needs that simple name to take the built-in one's place. This
					// branch rebuilds ElbenoUser.
					if ("decorators.MolgenisUserDecorator".substring("decorators.MolgenisUserDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							// The class is loaded from the fixed package
							// org.elbeno.xgap.decoratoroverriders under the matched simple name.
							// It must declare a constructor taking a single Mapper; a missing
							// class or constructor ends in the catch below.
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							// A fresh ElbenoUserMapper is created for the override to wrap; the
							// mapper that setup() registered is not reused.
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ElbenoUserMapper(this));
							// Now the security decorator wraps the override for ElbenoUser. In
							// setup(), MolgenisUserDecorator sat outside the security layer.
							this.putMapper(ElbenoUser.class, new ElbenoUserSecurityDecorator<ElbenoUser>(mapdec));
						}
						catch (Exception e)
						{
							// Any failure, including a ClassCastException when the loaded class is
							// not a MapperDecorator, is printed and rethrown as DatabaseException.
							// On the jar path the outer catch receives it.
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// First of the NameableDecorator branches, here for OntologyTerm. Each such
					// branch creates its own instance of the override class, so no instance is
					// shared between entities.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							// The override wraps a new OntologyTermMapper, and
							// OntologyTermSecurityDecorator is placed around the result.
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new OntologyTermMapper(this));
							this.putMapper(OntologyTerm.class, new OntologyTermSecurityDecorator<OntologyTerm>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// Same NameableDecorator test again, now for Ontology; the entry that fired
					// the OntologyTerm branch fires this one too.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new OntologyMapper(this));
							this.putMapper(Ontology.class, new OntologySecurityDecorator<Ontology>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// "MolgenisFileDecorator" matches every entity that setup() wraps in
					// MolgenisFileDecorator. That covers ElbenoFile, BinaryDataMatrix,
					// CSVDataMatrix, OriginalFile, ProtocolDocument, InvestigationFile and
					// RScript, each handled by its own branch.
					if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							// ElbenoFileMapper becomes the innermost layer, giving ElbenoFile a
							// stack of security decorator, then override, then mapper.
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ElbenoFileMapper(this));
							this.putMapper(ElbenoFile.class, new ElbenoFileSecurityDecorator<ElbenoFile>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for RuntimeProperty, with a new
					// RuntimePropertyMapper under the override class.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new RuntimePropertyMapper(this));
							this.putMapper(RuntimeProperty.class, new RuntimePropertySecurityDecorator<RuntimeProperty>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Publication. A failure here aborts the whole
					// jar loop, so branches that follow for the same entry are not attempted.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new PublicationMapper(this));
							this.putMapper(Publication.class, new PublicationSecurityDecorator<Publication>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// Only a class whose simple name is DataDecorator reaches this branch, and it
					// rebuilds the Data entry alone.
					if ("decorators.DataDecorator".substring("decorators.DataDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new DataMapper(this));
							this.putMapper(Data.class, new DataSecurityDecorator<Data>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// MolgenisFileDecorator branch for BinaryDataMatrix. It runs for the same jar
					// entry that rebuilt ElbenoFile above.
					if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new BinaryDataMatrixMapper(this));
							this.putMapper(BinaryDataMatrix.class, new BinaryDataMatrixSecurityDecorator<BinaryDataMatrix>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// MolgenisFileDecorator branch for CSVDataMatrix, with its own override
					// instance around a new CSVDataMatrixMapper.
					if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new CSVDataMatrixMapper(this));
							this.putMapper(CSVDataMatrix.class, new CSVDataMatrixSecurityDecorator<CSVDataMatrix>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// MolgenisFileDecorator branch for OriginalFile. Together with the other file
					// branches it keeps the seven file-backed entities on the same override class.
					if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new OriginalFileMapper(this));
							this.putMapper(OriginalFile.class, new OriginalFileSecurityDecorator<OriginalFile>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Investigation; InvestigationFile is rebuilt
					// separately by a MolgenisFileDecorator branch further down.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new InvestigationMapper(this));
							this.putMapper(Investigation.class, new InvestigationSecurityDecorator<Investigation>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Species. Like every branch, it needs a
					// public-or-accessible constructor that newInstance can call with a Mapper
					// argument.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new SpeciesMapper(this));
							this.putMapper(Species.class, new SpeciesSecurityDecorator<Species>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for AlternateId, wrapping a new AlternateIdMapper.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new AlternateIdMapper(this));
							this.putMapper(AlternateId.class, new AlternateIdSecurityDecorator<AlternateId>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for ObservationElement. Its subtypes
					// ObservationTarget and ObservableFeature follow as separate branches with
					// their own mappers.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ObservationElementMapper(this));
							this.putMapper(ObservationElement.class, new ObservationElementSecurityDecorator<ObservationElement>(
									mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for ObservationTarget.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ObservationTargetMapper(this));
							this.putMapper(ObservationTarget.class, new ObservationTargetSecurityDecorator<ObservationTarget>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for ObservableFeature.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ObservableFeatureMapper(this));
							this.putMapper(ObservableFeature.class, new ObservableFeatureSecurityDecorator<ObservableFeature>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// The condition spans two lines but works like the others. It reduces to
					// 'MeasurementDecorator', and the branch rebuilds only Measurement.
					if ("decorators.MeasurementDecorator".substring("decorators.MeasurementDecorator".lastIndexOf(".") + 1)
							.equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							// A new MeasurementMapper is wrapped by the override, and
							// MeasurementSecurityDecorator goes around that.
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new MeasurementMapper(this));
							this.putMapper(Measurement.class, new MeasurementSecurityDecorator<Measurement>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Category.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new CategoryMapper(this));
							this.putMapper(Category.class, new CategorySecurityDecorator<Category>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Individual.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new IndividualMapper(this));
							this.putMapper(Individual.class, new IndividualSecurityDecorator<Individual>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Location.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new LocationMapper(this));
							this.putMapper(Location.class, new LocationSecurityDecorator<Location>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Panel; the Panel association entities keep
					// their setup() registration.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new PanelMapper(this));
							this.putMapper(Panel.class, new PanelSecurityDecorator<Panel>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Protocol, ahead of ProtocolApplication, which
					// follows.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProtocolMapper(this));
							this.putMapper(Protocol.class, new ProtocolSecurityDecorator<Protocol>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for ProtocolApplication.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProtocolApplicationMapper(this));
							this.putMapper(ProtocolApplication.class, new ProtocolApplicationSecurityDecorator<ProtocolApplication>(
									mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// MolgenisFileDecorator branch for ProtocolDocument, which sits among the
					// protocol entities but uses the file decorator.
					if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProtocolDocumentMapper(this));
							this.putMapper(ProtocolDocument.class, new ProtocolDocumentSecurityDecorator<ProtocolDocument>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Workflow.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new WorkflowMapper(this));
							this.putMapper(Workflow.class, new WorkflowSecurityDecorator<Workflow>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for WorkflowElement; WorkflowElementParameter has
					// no branch and keeps its setup() registration.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new WorkflowElementMapper(this));
							this.putMapper(WorkflowElement.class, new WorkflowElementSecurityDecorator<WorkflowElement>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// The xgap NameableDecorator branches start here with Chromosome and follow
					// roughly the order of setup().
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ChromosomeMapper(this));
							this.putMapper(Chromosome.class, new ChromosomeSecurityDecorator<Chromosome>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for NMRBin.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new NMRBinMapper(this));
							this.putMapper(NMRBin.class, new NMRBinSecurityDecorator<NMRBin>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Clone.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new CloneMapper(this));
							this.putMapper(Clone.class, new CloneSecurityDecorator<Clone>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for DerivedTrait.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new DerivedTraitMapper(this));
							this.putMapper(DerivedTrait.class, new DerivedTraitSecurityDecorator<DerivedTrait>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for EnvironmentalFactor.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new EnvironmentalFactorMapper(this));
							this.putMapper(EnvironmentalFactor.class, new EnvironmentalFactorSecurityDecorator<EnvironmentalFactor>(
									mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Gene.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new GeneMapper(this));
							this.putMapper(Gene.class, new GeneSecurityDecorator<Gene>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Transcript.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new TranscriptMapper(this));
							this.putMapper(Transcript.class, new TranscriptSecurityDecorator<Transcript>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Protein.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProteinMapper(this));
							this.putMapper(Protein.class, new ProteinSecurityDecorator<Protein>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Metabolite.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new MetaboliteMapper(this));
							this.putMapper(Metabolite.class, new MetaboliteSecurityDecorator<Metabolite>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Marker; Marker_ReportsFor is an association
					// entity and keeps its setup() registration.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new MarkerMapper(this));
							this.putMapper(Marker.class, new MarkerSecurityDecorator<Marker>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for SNP, tested here before Polymorphism, the
					// reverse of setup()'s order.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new SNPMapper(this));
							this.putMapper(SNP.class, new SNPSecurityDecorator<SNP>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Polymorphism.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new PolymorphismMapper(this));
							this.putMapper(Polymorphism.class, new PolymorphismSecurityDecorator<Polymorphism>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Probe, tested before Spot and ProbeSet.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProbeMapper(this));
							this.putMapper(Probe.class, new ProbeSecurityDecorator<Probe>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Spot.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new SpotMapper(this));
							this.putMapper(Spot.class, new SpotSecurityDecorator<Spot>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for ProbeSet.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProbeSetMapper(this));
							this.putMapper(ProbeSet.class, new ProbeSetSecurityDecorator<ProbeSet>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for MassPeak, the last xgap entity in this group.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new MassPeakMapper(this));
							this.putMapper(MassPeak.class, new MassPeakSecurityDecorator<MassPeak>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// MolgenisFileDecorator branch for InvestigationFile.
					if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new InvestigationFileMapper(this));
							this.putMapper(InvestigationFile.class, new InvestigationFileSecurityDecorator<InvestigationFile>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Tissue.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new TissueMapper(this));
							this.putMapper(Tissue.class, new TissueSecurityDecorator<Tissue>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for SampleLabel.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new SampleLabelMapper(this));
							this.putMapper(SampleLabel.class, new SampleLabelSecurityDecorator<SampleLabel>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for Sample, followed by PairedSample.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new SampleMapper(this));
							this.putMapper(Sample.class, new SampleSecurityDecorator<Sample>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for PairedSample.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new PairedSampleMapper(this));
							this.putMapper(PairedSample.class, new PairedSampleSecurityDecorator<PairedSample>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// The cluster NameableDecorator branches start with Analysis; Job and Subjob
					// have no branch and keep their setup() stack.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new AnalysisMapper(this));
							this.putMapper(Analysis.class, new AnalysisSecurityDecorator<Analysis>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for ParameterSet.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ParameterSetMapper(this));
							this.putMapper(ParameterSet.class, new ParameterSetSecurityDecorator<ParameterSet>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for ParameterName.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ParameterNameMapper(this));
							this.putMapper(ParameterName.class, new ParameterNameSecurityDecorator<ParameterName>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for ParameterValue.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ParameterValueMapper(this));
							this.putMapper(ParameterValue.class, new ParameterValueSecurityDecorator<ParameterValue>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for DataSet.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new DataSetMapper(this));
							this.putMapper(DataSet.class, new DataSetSecurityDecorator<DataSet>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// NameableDecorator branch for DataName.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new DataNameMapper(this));
							this.putMapper(DataName.class, new DataNameSecurityDecorator<DataName>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// Last NameableDecorator branch, for DataValue. After it, a NameableDecorator
					// entry has rebuilt every entity that setup() wrapped in that decorator.
					if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new DataValueMapper(this));
							this.putMapper(DataValue.class, new DataValueSecurityDecorator<DataValue>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
					// Last MolgenisFileDecorator branch, for RScript.
					if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(s))
					{
						try
						{
							Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + s).getDeclaredConstructor(
									Mapper.class);
							MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new RScriptMapper(this));
							this.putMapper(RScript.class, new RScriptSecurityDecorator<RScript>(mapdec));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new DatabaseException(e);
						}
					}
				}
				// Returns once every jar entry has been checked, so the folder scan below never
				// runs on the jar path. An empty list also ends here with nothing changed.
				return;
			}
			catch (Exception e)
			{
				// Catches failures from JarClass as well as the DatabaseException thrown by any
				// branch above. After printing, decoratorOverrideFolder is still null, so the next
				// check logs and returns without throwing.
				e.printStackTrace();
			}
		}
		else
		{
			// Only %20 is turned back into a space, so 'my%20app' becomes 'my app'. Other
			// percent-escapes in the path stay encoded.
			decoratorOverrideFolder = new File(decoratorOverrideURL.getFile().replace("%20", " "));
		}

		// Reached with a null folder only when the jar scan failed. A non-null folder can still be
		// missing, for example when the resource URL points inside a jar and its path contains the
		// jar name followed by '!'.
		if (decoratorOverrideFolder == null || !decoratorOverrideFolder.exists())
		{
			logger
					.error("Decorator override folder 'org.elbeno.xgap.decoratoroverriders' does not exist. Skipping override..");
			return;
		}
		else
		{
			// From here on, matching classes are loaded and registered; a failure in any branch
			// now leaves the method as DatabaseException.
			logger.info("Decorator override folder 'org.elbeno.xgap.decoratoroverriders' found.");
		}

		// Only direct children are scanned, because the isFile test skips subfolders. The order in
		// which listFiles returns files is not fixed by the File API.
		for (File classFile : decoratorOverrideFolder.listFiles())
		{
			if (classFile.isFile())
			{
				// subtract the '.class'
				String overrideDecName = classFile.getName().substring(0, classFile.getName().length() - 6);
				// The folder scan tests the same decorator names in the same order and builds the
				// same stacks as the jar scan. Here, though, a DatabaseException leaves the method
				// and reaches the constructor's caller. This branch rebuilds ElbenoUser.
				if ("decorators.MolgenisUserDecorator".substring("decorators.MolgenisUserDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						// Class.forName uses the class loader of this class, so the override class
						// must be loadable through it even though it was found in the file system.
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						// newInstance passes the new mapper as the single constructor argument. An
						// exception from the override's constructor arrives wrapped in
						// InvocationTargetException and lands in the catch below.
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ElbenoUserMapper(this));
						this.putMapper(ElbenoUser.class, new ElbenoUserSecurityDecorator<ElbenoUser>(mapdec));
					}
					catch (Exception e)
					{
						// The stack trace is printed and the exception rethrown wrapped.
						// Construction of this database then fails on the first override that
						// cannot be built, and no later branch runs.
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for OntologyTerm. A NameableDecorator.class file fires
				// this and every other NameableDecorator branch in this loop.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new OntologyTermMapper(this));
						this.putMapper(OntologyTerm.class, new OntologyTermSecurityDecorator<OntologyTerm>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Ontology, with its own override instance distinct
				// from the OntologyTerm one.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new OntologyMapper(this));
						this.putMapper(Ontology.class, new OntologySecurityDecorator<Ontology>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// MolgenisFileDecorator branch for ElbenoFile, the first of the seven file-backed
				// entities.
				if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ElbenoFileMapper(this));
						this.putMapper(ElbenoFile.class, new ElbenoFileSecurityDecorator<ElbenoFile>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for RuntimeProperty.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new RuntimePropertyMapper(this));
						this.putMapper(RuntimeProperty.class, new RuntimePropertySecurityDecorator<RuntimeProperty>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Publication.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new PublicationMapper(this));
						this.putMapper(Publication.class, new PublicationSecurityDecorator<Publication>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// DataDecorator branch; only Data is rebuilt when a DataDecorator.class file is
				// present.
				if ("decorators.DataDecorator".substring("decorators.DataDecorator".lastIndexOf(".") + 1).equals(overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new DataMapper(this));
						this.putMapper(Data.class, new DataSecurityDecorator<Data>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// MolgenisFileDecorator branch for BinaryDataMatrix.
				if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new BinaryDataMatrixMapper(this));
						this.putMapper(BinaryDataMatrix.class, new BinaryDataMatrixSecurityDecorator<BinaryDataMatrix>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// MolgenisFileDecorator branch for CSVDataMatrix.
				if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new CSVDataMatrixMapper(this));
						this.putMapper(CSVDataMatrix.class, new CSVDataMatrixSecurityDecorator<CSVDataMatrix>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// MolgenisFileDecorator branch for OriginalFile.
				if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new OriginalFileMapper(this));
						this.putMapper(OriginalFile.class, new OriginalFileSecurityDecorator<OriginalFile>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Investigation.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new InvestigationMapper(this));
						this.putMapper(Investigation.class, new InvestigationSecurityDecorator<Investigation>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Species.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new SpeciesMapper(this));
						this.putMapper(Species.class, new SpeciesSecurityDecorator<Species>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for AlternateId; the ObservationElement_AlternateId
				// association keeps its setup() registration.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new AlternateIdMapper(this));
						this.putMapper(AlternateId.class, new AlternateIdSecurityDecorator<AlternateId>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for ObservationElement.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ObservationElementMapper(this));
						this.putMapper(ObservationElement.class, new ObservationElementSecurityDecorator<ObservationElement>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for ObservationTarget.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ObservationTargetMapper(this));
						this.putMapper(ObservationTarget.class, new ObservationTargetSecurityDecorator<ObservationTarget>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for ObservableFeature.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ObservableFeatureMapper(this));
						this.putMapper(ObservableFeature.class, new ObservableFeatureSecurityDecorator<ObservableFeature>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// MeasurementDecorator branch, reached only by a MeasurementDecorator.class file
				// and rebuilding Measurement alone.
				if ("decorators.MeasurementDecorator".substring("decorators.MeasurementDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new MeasurementMapper(this));
						this.putMapper(Measurement.class, new MeasurementSecurityDecorator<Measurement>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Category; Measurement_Categories is unaffected.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new CategoryMapper(this));
						this.putMapper(Category.class, new CategorySecurityDecorator<Category>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Individual.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new IndividualMapper(this));
						this.putMapper(Individual.class, new IndividualSecurityDecorator<Individual>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Location.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new LocationMapper(this));
						this.putMapper(Location.class, new LocationSecurityDecorator<Location>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Panel.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new PanelMapper(this));
						this.putMapper(Panel.class, new PanelSecurityDecorator<Panel>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Protocol.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProtocolMapper(this));
						this.putMapper(Protocol.class, new ProtocolSecurityDecorator<Protocol>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for ProtocolApplication.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProtocolApplicationMapper(this));
						this.putMapper(ProtocolApplication.class, new ProtocolApplicationSecurityDecorator<ProtocolApplication>(
								mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// MolgenisFileDecorator branch for ProtocolDocument.
				if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProtocolDocumentMapper(this));
						this.putMapper(ProtocolDocument.class, new ProtocolDocumentSecurityDecorator<ProtocolDocument>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Workflow.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new WorkflowMapper(this));
						this.putMapper(Workflow.class, new WorkflowSecurityDecorator<Workflow>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for WorkflowElement.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new WorkflowElementMapper(this));
						this.putMapper(WorkflowElement.class, new WorkflowElementSecurityDecorator<WorkflowElement>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Chromosome, first of the xgap entities in this
				// loop.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ChromosomeMapper(this));
						this.putMapper(Chromosome.class, new ChromosomeSecurityDecorator<Chromosome>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for NMRBin.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new NMRBinMapper(this));
						this.putMapper(NMRBin.class, new NMRBinSecurityDecorator<NMRBin>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Clone.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new CloneMapper(this));
						this.putMapper(Clone.class, new CloneSecurityDecorator<Clone>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for DerivedTrait.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new DerivedTraitMapper(this));
						this.putMapper(DerivedTrait.class, new DerivedTraitSecurityDecorator<DerivedTrait>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for EnvironmentalFactor.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new EnvironmentalFactorMapper(this));
						this.putMapper(EnvironmentalFactor.class, new EnvironmentalFactorSecurityDecorator<EnvironmentalFactor>(
								mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Gene.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new GeneMapper(this));
						this.putMapper(Gene.class, new GeneSecurityDecorator<Gene>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Transcript.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new TranscriptMapper(this));
						this.putMapper(Transcript.class, new TranscriptSecurityDecorator<Transcript>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Protein.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProteinMapper(this));
						this.putMapper(Protein.class, new ProteinSecurityDecorator<Protein>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Metabolite.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new MetaboliteMapper(this));
						this.putMapper(Metabolite.class, new MetaboliteSecurityDecorator<Metabolite>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Marker.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new MarkerMapper(this));
						this.putMapper(Marker.class, new MarkerSecurityDecorator<Marker>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for SNP.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new SNPMapper(this));
						this.putMapper(SNP.class, new SNPSecurityDecorator<SNP>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Polymorphism; SNP_Polymorphism keeps its setup()
				// registration.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new PolymorphismMapper(this));
						this.putMapper(Polymorphism.class, new PolymorphismSecurityDecorator<Polymorphism>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Probe.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProbeMapper(this));
						this.putMapper(Probe.class, new ProbeSecurityDecorator<Probe>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Spot.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new SpotMapper(this));
						this.putMapper(Spot.class, new SpotSecurityDecorator<Spot>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for ProbeSet.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ProbeSetMapper(this));
						this.putMapper(ProbeSet.class, new ProbeSetSecurityDecorator<ProbeSet>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for MassPeak.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new MassPeakMapper(this));
						this.putMapper(MassPeak.class, new MassPeakSecurityDecorator<MassPeak>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// MolgenisFileDecorator branch for InvestigationFile.
				if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new InvestigationFileMapper(this));
						this.putMapper(InvestigationFile.class, new InvestigationFileSecurityDecorator<InvestigationFile>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Tissue.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new TissueMapper(this));
						this.putMapper(Tissue.class, new TissueSecurityDecorator<Tissue>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for SampleLabel.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new SampleLabelMapper(this));
						this.putMapper(SampleLabel.class, new SampleLabelSecurityDecorator<SampleLabel>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Sample.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new SampleMapper(this));
						this.putMapper(Sample.class, new SampleSecurityDecorator<Sample>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for PairedSample.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new PairedSampleMapper(this));
						this.putMapper(PairedSample.class, new PairedSampleSecurityDecorator<PairedSample>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for Analysis.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new AnalysisMapper(this));
						this.putMapper(Analysis.class, new AnalysisSecurityDecorator<Analysis>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for ParameterSet.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ParameterSetMapper(this));
						this.putMapper(ParameterSet.class, new ParameterSetSecurityDecorator<ParameterSet>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for ParameterName.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ParameterNameMapper(this));
						this.putMapper(ParameterName.class, new ParameterNameSecurityDecorator<ParameterName>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for ParameterValue.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new ParameterValueMapper(this));
						this.putMapper(ParameterValue.class, new ParameterValueSecurityDecorator<ParameterValue>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for DataSet.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new DataSetMapper(this));
						this.putMapper(DataSet.class, new DataSetSecurityDecorator<DataSet>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for DataName.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new DataNameMapper(this));
						this.putMapper(DataName.class, new DataNameSecurityDecorator<DataName>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// NameableDecorator branch for DataValue, the last of that group in the folder
				// scan.
				if ("decorators.NameableDecorator".substring("decorators.NameableDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new DataValueMapper(this));
						this.putMapper(DataValue.class, new DataValueSecurityDecorator<DataValue>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
				// MolgenisFileDecorator branch for RScript, the final test for each file in the
				// folder.
				if ("decorators.MolgenisFileDecorator".substring("decorators.MolgenisFileDecorator".lastIndexOf(".") + 1).equals(
						overrideDecName))
				{
					try
					{
						Constructor constr = Class.forName("org.elbeno.xgap.decoratoroverriders." + overrideDecName)
								.getDeclaredConstructor(Mapper.class);
						MapperDecorator mapdec = (MapperDecorator) constr.newInstance(new RScriptMapper(this));
						this.putMapper(RScript.class, new RScriptSecurityDecorator<RScript>(mapdec));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						throw new DatabaseException(e);
					}
				}
			}
		}
	}

	/**
	 * Builds the metadata model on the first call and returns the cached instance after that. A
	 * JDBCMetaDatabase constructor failure leaves the field null, so the next call tries again.
	 */
	@Override
	public Model getMetaData() throws DatabaseException
	{
		if (metaData == null)
		{
			metaData = new JDBCMetaDatabase();
		}

		return metaData;
	}
}
